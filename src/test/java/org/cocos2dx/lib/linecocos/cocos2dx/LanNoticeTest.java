/*
 * Runs LAN bridge requests through NativeRequestTest's ask helper against a fully started
 * LineStageAdr and checks the notice banner, its app-link callback, the maintenance exit dialog
 * and the notice board screen. setUp clears the recorded events and points the
 * "linecocos.notice.data" property at a JSON file before the activity starts. noDataFileNoNotices
 * clears that property again to get the empty case. helpBoard serves both board tests, which
 * differ only in their locale qualifier and the header title they expect.
 */
package org.cocos2dx.lib.linecocos.cocos2dx;

import static org.cocos2dx.lib.linecocos.cocos2dx.NativeRequestTest.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.linecorp.LGSTAGE.LAN.LANNoticeBoardActivity;
import com.linecorp.LGSTAGE.LineStageAdr;
import com.linecorp.LGSTAGE.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Events;
import standin.Settle;

@RunWith(RobolectricTestRunner.class)
public class LanNoticeTest {
    /**
     * The whole answer that an accepted request gets under its own key.
     */
    private static final String OK = "{\"result\":true}";
    private LineStageAdr activity;

    @Before
    public void setUp() {
        Events.clear();
        // noDataFileNoNotices clears this property only after setup, and its request then shows
        // nothing, so the file is looked up when showNotices runs, not when the activity starts.
        System.setProperty("linecocos.notice.data", "stubs/notices.json");
        activity = Robolectric.buildActivity(LineStageAdr.class).setup().get();
    }

    @Test
    public void showNoticesBannerAppLinkAndExit() {
        // The notice's app link is not answered under the request key but as a separate event
        // under LC_LAN_LINK_CALLBACK, with flag 2.
        assertEquals(OK, ask("LAN", "showNotices", "l1", ""));
        assertEquals(View.VISIBLE, LineStageAdr.banner.getVisibility());
        assertEquals("Double coins all weekend!", ((TextView) LineStageAdr.banner.getChildAt(0)).getText().toString());
        assertEquals(List.of("lgstage://stage/4"), Events.responses("LC_LAN_LINK_CALLBACK"));
        assertEquals(List.of(2), Events.flags("LC_LAN_LINK_CALLBACK"));

        // A click on the banner is expected to toast the notice's URL and hide the banner, and to
        // leave an exit dialog whose positive button finishes the game activity.
        LineStageAdr.banner.performClick();
        Settle.settle();
        assertEquals("http://event.stage.example/weekend", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, LineStageAdr.banner.getVisibility());

        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Maintenance", shadowOf(exit).getTitle().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Settle.settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noDataFileNoNotices() {
        System.clearProperty("linecocos.notice.data");
        assertEquals(OK, ask("LAN", "showNotices", "l2", ""));
        assertEquals(View.GONE, LineStageAdr.banner.getVisibility());
        assertTrue(Events.responses("LC_LAN_LINK_CALLBACK").isEmpty());
    }

    /**
     * The bridge only starts the board, so the test builds LANNoticeBoardActivity from the intent
     * it started; the activity then sees the same extras. The header title depends on the locale,
     * and the close button must finish the board.
     */
    private void helpBoard(String title) {
        assertEquals(OK, ask("LAN", "openBoard", "b1", "help"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LANNoticeBoardActivity board = Robolectric.buildActivity(LANNoticeBoardActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) board.findViewById(R.id.lan_header_title)).getText().toString());
        board.findViewById(R.id.navi_closed).performClick();
        assertTrue(board.isFinishing());
    }

    @Test
    public void helpBoardTitledAndClosed() {
        helpBoard("Help");
        // Only "help" names a board; any other name is answered with an error naming it.
        assertTrue(ask("LAN", "openBoard", "b2", "faq").contains("no notice board : faq"));
        // NELO holds no request: any method is an error with the type's flag 1
        assertTrue(ask("NELO", "anything", "n1", "").startsWith("{\"result\":false"));
        assertEquals(List.of(1), Events.flags("n1"));
    }

    /**
     * The "ja" qualifier switches resources to Japanese, so the same board shows its title from
     * the Japanese strings.
     */
    @Test
    @Config(qualifiers = "ja")
    public void helpBoardInJapanese() {
        helpBoard("ヘルプ");
    }
}
