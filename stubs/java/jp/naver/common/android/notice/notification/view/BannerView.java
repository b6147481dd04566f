// Stand-in for the banner view of the LINE notice SDK (LAN), written from LineStageAdr's use of it:
// showBanner makes it visible with the notice's text; a tap hides it and reports the notice's link
// to the BannerEventListener.
package jp.naver.common.android.notice.notification.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.naver.common.android.notice.notification.model.NotificationData;

public class BannerView extends FrameLayout implements View.OnClickListener {

    public interface BannerEventListener {
        void onBannerLink(String link);
    }

    private final TextView textView;
    private BannerEventListener eventListener;
    private NotificationData shown;

    public BannerView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    public void setOnBannerEventListener(BannerEventListener listener) {
        eventListener = listener;
    }

    /** Shows the notice's contents (its title when it has none). */
    public void showBanner(NotificationData data) {
        shown = data;
        String contents = data.getContents();
        textView.setText(contents == null || contents.isEmpty() ? data.getTitle() : contents);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        NotificationData data = shown;
        shown = null;
        setVisibility(View.GONE);
        if (data != null && eventListener != null && data.getLink() != null && !data.getLink().isEmpty()) {
            eventListener.onBannerLink(data.getLink());
        }
    }
}
