/*
 * A dialog with a title, body text and two buttons whose clicks go to listeners given to the
 * constructor. The constructor only stores the strings and listeners. onCreate inflates
 * dialog_push, finds the views and then applies the stored values. The values therefore reach the
 * views only when the dialog is first created, normally by show().
 */
package com.linecorp.LGSTAGE.push.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.linecorp.LGSTAGE.R;

import org.cocos2dx.lib.linecocos.utils.LogObjects;

/**
 *
 * push Dialog class.
 *
 * <br>
 */
public class PushDialog extends Dialog {

    private String mTitle;

    private String mContent;

    private DialogInterface.OnClickListener mLeftClickListener;

    private DialogInterface.OnClickListener mRightClickListener;

    private TextView mTitleView;

    private TextView mContentView;

    private Button mLeftButton;

    private Button mRightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresh params carrying only FLAG_DIM_BEHIND dim what lies behind the dialog by 0.8, where
        // 1.0 would be fully dark.
        final WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.dialog_push);

        mTitleView = (TextView) findViewById(R.id.push_dlg_title);
        mContentView = (TextView) findViewById(R.id.push_dlg_content);
        mLeftButton = (Button) findViewById(R.id.push_dlg_button_left);
        mRightButton = (Button) findViewById(R.id.push_dlg_button_right);

        // Must follow the findViewById calls, because these setters write to those views.
        setTitle(mTitle);
        setContent(mContent);
        setClickListener(mLeftClickListener, mRightClickListener);
    }

    public PushDialog(final Context context, final String title, final String content,
            final DialogInterface.OnClickListener leftListener,
            final DialogInterface.OnClickListener rightListener) {
        // The translucent, title-less theme lets the dimmed window behind show around the dialog
        // layout.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        mTitle = title;
        mContent = content;
        mLeftClickListener = leftListener;
        mRightClickListener = rightListener;
        LogObjects.PUSH_LOG.debug("PushDialog constructor content : " + content);
    }

    /**
     * A private overload taking String; the String call in onCreate resolves here and fills the
     * layout's title view rather than the window title.
     */
    private void setTitle(String title) {
        mTitleView.setText(title);
    }

    private void setContent(String content) {
        mContentView.setText(content);
    }

    /**
     * A null listener leaves its button without a handler. Left clicks report BUTTON_NEGATIVE and
     * right clicks BUTTON_POSITIVE, and nothing here dismisses the dialog, so that is left to the
     * listener.
     */
    private void setClickListener(final DialogInterface.OnClickListener left,
            final DialogInterface.OnClickListener right) {
        if (null != left) {
            mLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    left.onClick(PushDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }

        if (null != right) {
            mRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    right.onClick(PushDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
    }
}
