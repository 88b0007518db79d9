/*
 * Settings screen with three switches, for push, vibrate and voice, whose states live in the
 * private SharedPreferences file "data" under "flag", "vibrate_bool" and "voice_bool". initViews
 * finds the views and sets each switch from its stored value, treating a missing value as on. Only
 * then does it attach listeners that write every change back. The toolbar's navigation button pops
 * the fragment back stack.
 */
package com.garnefen.psc.fragment.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.garnefen.psc.R;

import app.ui.base.BaseFragment;

public class MsgSetFragment extends BaseFragment {

    /**
     * Set by findViews; null until initViews has run.
     */
    public Switch pushSwitch;
    public Switch vibrateSwitch;
    public Switch voiceSwitch;
    public Toolbar toolbar;

    @Override
    public int getLayoutId(){
        return R.layout.fragment_msg_set;
    }

    @Override
    public void initViews(){
        findViews();

        SharedPreferences preferences = this
                .getContext()
                .getSharedPreferences("data",Context.MODE_PRIVATE);

        // A key that was never written shows its switch on: for vibrate and voice the contains
        // check chooses on before getBoolean's false default could apply. For example, a fresh
        // install shows both checked, and after the user turns vibrate off the stored false
        // unchecks it.
        boolean hasVibrateSetting = preferences.contains("vibrate_bool");
        boolean hasVoiceSetting = preferences.contains("voice_bool");
        // Push gets the same default-on behaviour through getBoolean's default of true.
        boolean pushEnabled = preferences.getBoolean("flag",true);

        if (pushEnabled){
            pushSwitch.setChecked(true);
        }else {
            pushSwitch.setChecked(false);
        }

        if (!hasVibrateSetting){
            vibrateSwitch.setChecked(true);
        }else {
            boolean bool = preferences.getBoolean("vibrate_bool",false);
            if (bool){
                vibrateSwitch.setChecked(true);
            }else {
                vibrateSwitch.setChecked(false);
            }
        }

        if (!hasVoiceSetting){
            voiceSwitch.setChecked(true);
        }else {
            boolean bool = preferences.getBoolean("voice_bool",false);
            if (bool){
                voiceSwitch.setChecked(true);
            }else {
                voiceSwitch.setChecked(false);
            }
        }

        // Listeners are attached after the switches are restored above, so restoring writes
        // nothing and shows no toast.
        setSwitchListeners();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation pops this fragment off the activity's back stack rather than
                // finishing the activity.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * All stored state is read in initViews, so nothing is loaded here.
     */
    @Override
    public void initData() {

    }

    /**
     * Only the push switch shows a toast on change; vibrate and voice change without one.
     */
    public void showPushClosedToast() {
        Toast.makeText(getContext(), "关闭推送开关", Toast.LENGTH_SHORT).show();
    }

    public void showPushOpenToast() {
        Toast.makeText(getContext(), "打开推送开关", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each listener writes its switch's new state under its own key. Push and vibrate use commit,
     * which writes to disk before returning, while voice uses apply, which updates memory at once
     * and writes in the background; commit's result is not checked.
     */
    public void setSwitchListeners(){
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showPushOpenToast();
                    SharedPreferences preferences = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("flag",true);
                    editor.commit();
                } else {
                    showPushClosedToast();
                    SharedPreferences preferences = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("flag",false);
                    editor.commit();
                }
            }
        });

        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences preferences = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("vibrate_bool", true);
                    editor.commit();
                } else {
                    SharedPreferences preferences = getContext().getSharedPreferences("data",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("vibrate_bool",false);
                    editor.commit();
                }
            }
        });

        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences preferences = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("voice_bool", true);
                    editor.apply();

                } else {
                    SharedPreferences preferences = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("voice_bool", false);
                    editor.apply();
                }
            }
        });
    }

    /**
     * Must run before the switches are read or wired: sendMsgItem_one, sendMsgItem_two and
     * sendMsgItem_three are the push, vibrate and voice switches.
     */
    public void findViews() {
        toolbar = rootView.findViewById(R.id.setMsgSettingBar);
        pushSwitch = rootView.findViewById(R.id.sendMsgItem_one);
        vibrateSwitch = rootView.findViewById(R.id.sendMsgItem_two);
        voiceSwitch = rootView.findViewById(R.id.sendMsgItem_three);

    }
}
