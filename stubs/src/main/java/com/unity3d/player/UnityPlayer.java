// Stand-in for the Unity engine's UnityPlayer view: a FrameLayout showing one centred text
// instead of a scene. UnitySendMessage only logs the message (tag "Unity"); no scene receives it.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Unity scene (stand-in)");
        label.setGravity(Gravity.CENTER);
        addView(label, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("Unity", gameObject + "." + method + "(" + arg + ")");
    }
}
