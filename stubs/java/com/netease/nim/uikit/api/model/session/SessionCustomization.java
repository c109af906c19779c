// Stand-in for the customised NIM UIKit (com.netease.nim.uikit.api.model.session.SessionCustomization):
// the buttons an app adds to the chat screen. Each button is handed the business item the chat is
// about (null for a plain chat).
package com.netease.nim.uikit.api.model.session;

import android.content.Context;

import com.netease.nim.uikit.keyi.ActionEntity;

import java.util.ArrayList;

public class SessionCustomization {

    public ArrayList<OptionsButton> buttons;

    public abstract static class OptionsButton {
        /** The button's words (a string resource). */
        public int titleId;

        /** The button was tapped in the chat with sessionId about action. */
        public abstract void onClick(Context context, String sessionId, ActionEntity action);
    }
}
