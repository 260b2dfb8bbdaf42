/*
 * Drives SJoySdkCore.userExit with different exit data saved through SkinConfig, and checks which
 * dialog comes up and what the callback gets. A three-game list gives an ExitDialogForSecond whose
 * exit button reports success, and cancelling it reports only a cancel. With no data at all,
 * success comes without a dialog.
 */
package com.dalterio.sdk.app.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dalterio.sdk.app.SJoySdkCore;
import com.dalterio.sdk.app.SdkAppTestBase;
import com.dalterio.sdk.core.http.ReqUrls;
import com.dalterio.sdk.core.model.SkinConfig;
import com.syrino.cfwm.R;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The sdk's second exit dialog, with three games (the ad-image one, from the shipped init data,
 * is MainActivityTest's): the exit button ends the game, any other close cancels.
 */
public class ExitDialogTest extends SdkAppTestBase {

    /**
     * Clears both outcome fields first, so each call's result stands apart from the one before. It
     * returns the latest dialog shown, which is an older one if userExit shows none.
     */
    private Dialog exit() {
        success = null;
        cancel = null;
        SJoySdkCore.getInstance().userExit(activity, callback);
        idle(0);
        return dialog();
    }

    @Test
    public void threeGamesDialog() throws Exception {
        // display_type 2 plus the entries app_game_1 to app_game_3, each stored as a JSON string
        // inside the outer object, form the game-list data.
        JSONObject data = new JSONObject().put("display_type", 2);
        for (int i = 1; i <= 3; i++) {
            data.put("app_game_" + i, new JSONObject().put("app_name", "游戏" + i).put("category_name", "角色扮演")
                    .put("app_icon", "").put("dow_url", "").toString());
        }
        SkinConfig.setExitGameData(activity, data.toString());
        Dialog dialog = exit();
        assertTrue(dialog instanceof ExitDialogForSecond);
        assertEquals("游戏3", ((TextView) dialog.findViewById(R.id.sjoy_exitdialog_thirdgame_gamename)).getText().toString());
        press(dialog, R.id.exitdialog_exitbtn);
        assertFalse(dialog.isShowing());
        assertTrue(success != null && cancel == null);

        // cancel() closes the dialog some other way than the exit button, which has to report a
        // cancel and no success.
        exit().cancel();
        idle(0);
        assertNull(success);
        assertEquals("取消退出", cancel);
    }

    /** With neither a game list nor an exit image there is no dialog to show: the game exits. */
    @Test
    public void noExitDataEndsTheGame() {
        SkinConfig.setExitGameData(activity, "");
        // Clearing the image address as well removes the other case in which a dialog would show.
        ReqUrls.URL_EXIT_IMAGE = null;
        exit();
        assertTrue(success != null && cancel == null);
    }
}
