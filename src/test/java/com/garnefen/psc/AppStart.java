package com.garnefen.psc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.dialog.PrivacyDialog;
import backend.Backend;

/**
 * The app's start under Robolectric (its host here), run by the README's start command: starts the backend
 * stand-in on 127.0.0.1, points the API host setting at it, launches PushApplication and MainActivity as a
 * phone's launcher does, and prints the visible views with their ids and texts. With -Dstart.agree=true it
 * taps 同意 on the first-launch privacy dialog, as a user would, and prints the screen after that.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(0);
        System.setProperty("psc.api.host", backend.url());
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.garnefen.psc.com.squareup.picasso");
        System.out.println("backend stand-in at " + backend.url());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Boolean.getBoolean reads a system property, so only -Dstart.agree=true taps. If the
        // latest dialog is not a PrivacyDialog, nothing is tapped.
        if (Boolean.getBoolean("start.agree") && dialog instanceof PrivacyDialog) {
            ((PrivacyDialog) dialog).btnYes.performClick();
        }
        // 100 passes of 20 ms each give about two seconds for background answers to land on the
        // main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        // Read again because the tap may have closed the first dialog or opened another.
        dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        backend.stop();
    }

    private static void print(View view, String indent) {
        // Views that are not VISIBLE are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views without an id (NO_ID, -1) have no resource name, so only positive ids are looked
        // up.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
