/*
 * Notice board screen that adds a close button and a localized header title to the library's board
 * activity. onCreate attaches a click listener to the close image, and onClick finishes the
 * activity when that view is clicked. addHeader picks the title from the UI language and the board
 * category, inflates the header layout into the given parent and sets the title text.
 */
package com.linecorp.LGSTAGE.LAN;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.LGSTAGE.R;

import jp.naver.common.android.notice.LineNoticeConfig;
import jp.naver.common.android.notice.board.NoticeBoardActivity;

public class LANNoticeBoardActivity extends NoticeBoardActivity implements OnClickListener {

    /**
     * Set in onCreate; this activity is its click listener.
     */
    private ImageView mCloseBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	mCloseBtn = (ImageView)this.findViewById(R.id.navi_closed);
	mCloseBtn.setOnClickListener(this);

    }

    private final String TITLE_NOTICE = "Notices";
    private final String TITLE_HELP = "Help";
    private final String TITLE_NOTICE_JA = "お知らせ";
    private final String TITLE_HELP_JA = "ヘルプ";
    private final String TITLE_NOTICE_KO = "공지사항";
    private final String TITLE_HELP_KO = "도움말";
    private final String TITLE_NOTICE_TH = "สังเกตเห็น";
    private final String TITLE_HELP_TH = "ช่วย";
    private final String TITLE_NOTICE_ZH = "通知";
    private final String TITLE_HELP_ZH = "說明";

    @Override
    public void addHeader(LinearLayout parentLayout) {
	String category = boardInfo.category;
	// The English notice title is the fallback: in every language, a category other than notice or
	// help keeps it, so language ja with category faq still shows the English title. A null
	// language or category throws NullPointerException in equals.
	String title = TITLE_NOTICE;
	String language = LineNoticeConfig.getLanguage();
	if (language.equals("ja")) {
	    if (category.equals("notice")) {
		title = TITLE_NOTICE_JA;
	    } else if (category.equals("help")) {
		title = TITLE_HELP_JA;
	    }
	} else if (language.equals("ko")) {
	    if (category.equals("notice")) {
		title = TITLE_NOTICE_KO;
	    } else if (category.equals("help")) {
		title = TITLE_HELP_KO;
	    }
	} else if (language.equals("th")) {
	    if (category.equals("notice")) {
		title = TITLE_NOTICE_TH;
	    } else if (category.equals("help")) {
		title = TITLE_HELP_TH;
	    }
	} else if (language.equals("zh-Hant")) {
	    if (category.equals("notice")) {
		title = TITLE_NOTICE_ZH;
	    } else if (category.equals("help")) {
		title = TITLE_HELP_ZH;
	    }
	} else {
	    if (category.equals("notice")) {
		title = TITLE_NOTICE;
	    } else if (category.equals("help")) {
		title = TITLE_HELP;
	    }
	}
	LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	// Inflated with no root, so the width-filling, content-height params are applied only when it
	// is added to the parent.
	LinearLayout  headerLayout = (LinearLayout) inflater.inflate(R.layout.lan_board_header, null);
	parentLayout.addView(headerLayout, layoutParam);


	TextView tv = (TextView) headerLayout.findViewById(R.id.lan_header_title);
	// If the layout lacks the title view, the header is still added, just without text.
	if (tv != null) {
	    tv.setText(title);
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
    }

    @Override
    public void onClick(View view) {
	if (view.getId() == R.id.navi_closed) {
	    finish();
	}
    }
}
