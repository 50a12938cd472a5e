/*
 * Lets the user create a 4-digit parental PIN, change it, and choose a content level, all stored
 * through the ROKFLIXApplication singleton. The screen has three modes, and setupUI picks one from
 * two inputs: whether a PIN is stored and the isPinChangeUI flag. That flag is the state the click
 * handlers and the text watcher share; they flip it and then call setupUI to redraw. The current
 * PIN must be re-entered and pass checkPin before entering change mode or saving a level. Levels
 * map as Off 0, General 1, Teen 2, Mature 3. onCreateView binds every view before wiring listeners
 * or calling setupUI, because those touch the fields directly.
 */
package com.fenvitix.rokflix3d.Activities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.R;

import org.greenrobot.eventbus.EventBus;

public class ParentalSettingsFragment extends Fragment {
    /**
     * True while the user types a new PIN after proving the current one. Only the tvChangePin
     * handler and a matching save in btnSaveSettings change it.
     */
    boolean isPinChangeUI = false;
    Button btnSavePin;
    Button btnSaveSettings;
    RelativeLayout parentalSettings;
    TextInputEditText textPinConfirm;
    TextInputEditText textPinInput;
    TextView tvChangePin;
    TextView tvInstructions;
    TextView tvSuccessful;
    RadioButton rbOff;
    RadioButton rbGeneral;
    RadioButton rbMature;
    RadioButton rbTeen;
    LinearLayout llListHolder;
    LinearLayout llGeneral;
    LinearLayout llTeen;
    LinearLayout llMature;
    LinearLayout llOff;

    private Context mContext;
    private String[] menuItems;

    /**
     * Exact string match against the stored PIN. On a mismatch it flags the input and redraws
     * through setupUI, which also blanks both PIN fields, so the user must retype from scratch.
     */
    private boolean checkPin(String pin){
        if(pin.equals(ROKFLIXApplication.getInstance().getLoggedInParentalPin())){
            return true;
        } else {
            this.textPinInput.setError("PIN Invalid");
            setupUI();
            return false;
        }
    }
    /**
     * Used in change-PIN mode so the level rows cannot be picked while a new PIN is being entered.
     */
    private void hideList() {
        llGeneral.setVisibility(View.GONE);
        llTeen.setVisibility(View.GONE);
        llMature.setVisibility(View.GONE);
        llOff.setVisibility(View.GONE);
    }
    /**
     * Guards the level save so returnSelectedItem's fallback of 0 is not stored when nothing was
     * picked.
     */
    private boolean isOptionSelected(){
        if (rbGeneral.isChecked() || rbOff.isChecked() || rbMature.isChecked() || rbTeen.isChecked() ){
            return true;
        }
        return false;
    }
    public static ParentalSettingsFragment newInstance() {
        return new ParentalSettingsFragment();
    }
    /**
     * Checks run in the order General, Teen, Mature, Off. The final 0 is reached only when no
     * button is checked.
     */
    private int returnSelectedItem() {
        if (rbGeneral.isChecked()){
            return 1;
        } else if (rbTeen.isChecked()){
            return 2;
        } else if (rbMature.isChecked()){
            return 3;
        } else if (rbOff.isChecked()){
            return 0;
        }
        return 0;
    }
    /**
     * Each select method checks its own button and unchecks the other three by hand, so at most
     * one level stays checked.
     */
    private void selectGeneral() {
        rbGeneral.setChecked(true);
        rbTeen.setChecked(false);
        rbMature.setChecked(false);
        rbOff.setChecked(false);
    }
    private void selectMature() {
        rbMature.setChecked(true);
        rbGeneral.setChecked(false);
        rbTeen.setChecked(false);
        rbOff.setChecked(false);
    }
    private void selectOff() {
        rbOff.setChecked(true);
        rbGeneral.setChecked(false);
        rbTeen.setChecked(false);
        rbMature.setChecked(false);
    }
    /**
     * Mirrors the stored level onto the buttons. A value outside 0–3 matches no case and leaves
     * the buttons as they were.
     */
    private void selectOption() {
        switch (ROKFLIXApplication.getInstance().getParentalPinLevel()) {
            case 1:
                selectGeneral();
                 break;
            case 2:
                selectTeen();
                break;
            case 3:
                selectMature();
                break;
            case 0:
                selectOff();
                break;
        }
    }
    private void selectTeen() {
        rbTeen.setChecked(true);
        rbMature.setChecked(false);
        rbGeneral.setChecked(false);
        rbOff.setChecked(false);
    }
    /**
     * Both the radio button and its surrounding row call the same select method, so a tap anywhere
     * on a row picks that level.
     */
    private void setupRadioButtons() {
        this.rbTeen.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                selectTeen();
            }
        });
        this.rbGeneral.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                selectGeneral();
            }
        });
        this.rbMature.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                selectMature();
            }
        });
        this.rbOff.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                selectOff();
            }
        });
        this.llTeen.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                selectTeen();
            }
        });
        this.llGeneral.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                selectGeneral();
            }
        });
        this.llMature.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                selectMature();
            }
        });
        this.llOff.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                selectOff();
            }
        });
    }
    private void showList() {
        llGeneral.setVisibility(View.VISIBLE);
        llTeen.setVisibility(View.VISIBLE);
        llMature.setVisibility(View.VISIBLE);
        llOff.setVisibility(View.VISIBLE);
    }
    /**
     * Views are looked up once here. Every helper and listener in this class relies on these
     * fields being non-null.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_pin, container, false);
        // SRC_ATOP tints the back arrow's opaque pixels with rok_red and keeps its transparency.
        Drawable backIcon = getResources().getDrawable(R.drawable.baseline_arrow_back_ios_white_48);
        backIcon.setColorFilter(getResources().getColor(R.color.rok_red), PorterDuff.Mode.SRC_ATOP);
        this.textPinInput = (TextInputEditText) rootView.findViewById(R.id.etPin);
        this.textPinConfirm = (TextInputEditText) rootView.findViewById(R.id.etPinConfirm);
        this.tvInstructions = (TextView) rootView.findViewById(R.id.tvInstructions);
        this.parentalSettings = (RelativeLayout) rootView.findViewById(R.id.setParental);
        this.btnSavePin = (Button) rootView.findViewById(R.id.btn_setPin);
        this.tvChangePin = (TextView) rootView.findViewById(R.id.tvChangePin);
        this.tvSuccessful = (TextView) rootView.findViewById(R.id.tvSuccess);
        this.rbGeneral = (RadioButton) rootView.findViewById(R.id.rbSelected_general);
        this.rbMature = (RadioButton) rootView.findViewById(R.id.rbSelected_mature);
        this.rbTeen = (RadioButton) rootView.findViewById(R.id.rbSelected_teen);
        this.rbOff = (RadioButton) rootView.findViewById(R.id.rbSelected_Off);
        this.llListHolder = (LinearLayout) rootView.findViewById(R.id.llListHolder);
        this.llGeneral = (LinearLayout) rootView.findViewById(R.id.llGeneral);
        this.llMature = (LinearLayout) rootView.findViewById(R.id.llMature);
        this.llTeen = (LinearLayout) rootView.findViewById(R.id.llTeen);
        this.llOff = (LinearLayout) rootView.findViewById(R.id.llOff);

        setupRadioButtons();

        // Acts as "Cancel" in change mode, where it only leaves the mode. In normal mode it acts
        // as "Change PIN" and enters change mode only if the PIN typed in textPinInput passes
        // checkPin.
        this.tvChangePin.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if(isPinChangeUI){
                    isPinChangeUI = false;
                } else {
                    String pin = String.valueOf(textPinInput.getText());
                    if(!checkPin(pin)){
                        return;
                    }
                    isPinChangeUI = true;
                }
                setupUI();
            }
        });
        // setupUI shows this button only when no PIN is stored. It saves when both fields match,
        // for example "1234" and "1234", and setupUI then moves to normal mode with the level
        // list.
        this.btnSavePin.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                String currentPin = String.valueOf(textPinConfirm.getText());
                String pin = String.valueOf(textPinInput.getText());
                if(currentPin.equals(pin)){
                    ROKFLIXApplication.getInstance().setLoggedInParentalPin(currentPin);
                    setupUI();
                } else {
                    textPinConfirm.setError("PIN Mismatch");
                }
                ((MainActivity)getActivity()).hideKeyboard();
            }
        });
        this.textPinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks automatically on the fourth character, but only when a PIN exists and the
                // user is not setting a new one. For example, typing 1, 2, 3, 4 triggers on
                // "1234". A wrong PIN is cleared by checkPin, while a correct one stays in the
                // field for the save button to re-check.
                if(!ROKFLIXApplication.getInstance().getLoggedInParentalPin().isEmpty() && !isPinChangeUI && s.length() == 4){
                    checkPin(String.valueOf(s));
                    textPinInput.clearFocus();
                    ((MainActivity)getActivity()).hideKeyboard();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.btnSaveSettings = (Button) rootView.findViewById(R.id.btn_setParental);
        this.btnSaveSettings.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // In change mode, a matching pair saves the new PIN and returns early, so the
                // level is not saved in the same tap. A mismatch falls through and treats
                // textPinInput as the current PIN.
                if(isPinChangeUI){
                    String currentPin = String.valueOf(textPinConfirm.getText());
                    String pin = String.valueOf(textPinInput.getText());
                    if(currentPin.equals(pin)){
                        ROKFLIXApplication.getInstance().setLoggedInParentalPin(currentPin);
                        isPinChangeUI = false;
                        setupUI();
                        tvSuccessful.setVisibility(View.VISIBLE);
                        tvSuccessful.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                        ((MainActivity)getActivity()).hideKeyboard();
                        return;
                    }
                }

                String pin = String.valueOf(textPinInput.getText());
                // Saving a level needs a valid current PIN in textPinInput and one checked option.
                // Otherwise the error is shown on rbOff.
                if(checkPin(pin)){
                    if(isOptionSelected()){
                        ROKFLIXApplication.getInstance().setParentalPinLevel(returnSelectedItem());
                        setupUI();
                        tvSuccessful.setVisibility(View.VISIBLE);
                        tvSuccessful.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                    } else {
                        rbOff.setError("Select one option.");
                    }
                }

                ((MainActivity)getActivity()).hideKeyboard();
            }
        });

        this.mContext = getContext();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(backIcon);
        // Back navigation goes through MainActivity to the list screen instead of popping the
        // fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
               ((MainActivity)getActivity()).showListFragment();
            }
        });
        // Draws the mode that matches the stored PIN before the view is returned.
        setupUI();
        startPostponedEnterTransition();

        return rootView;
    }
    public void onDestroy() {
        super.onDestroy();
        // The check keeps unregister from running on an instance that is not subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    public void onPause() {
        super.onPause();
    }
    public void onResume() {
        // Redraws from stored state on every resume. This clears both PIN fields, so the PIN has
        // to be entered again after returning.
        setupUI();
        super.onResume();
    }
    public void onStart() {
        super.onStart();
    }
    public void setupUI(){
        // With no logged-in account, MainActivity is asked to switch screens, but this method
        // still goes on to redraw the fragment.
        if(ROKFLIXApplication.getInstance().getLoggedInAccount().isEmpty()){
            ((MainActivity)getActivity()).showListIfAccountActive();
        }
        // No PIN yet: only the set-PIN fields and btnSavePin are shown, and the level settings
        // stay hidden.
        if(ROKFLIXApplication.getInstance().getLoggedInParentalPin().isEmpty()){
            parentalSettings.setVisibility(View.GONE);
            this.textPinConfirm.setVisibility(View.VISIBLE);
            this.tvInstructions.setText("Set 4-Digit PIN");
            this.textPinConfirm.setText("");
            this.textPinInput.setText("");
            this.tvChangePin.setVisibility(View.GONE);
            this.btnSavePin.setVisibility(View.VISIBLE);
        } else if(isPinChangeUI){
            parentalSettings.setVisibility(View.VISIBLE);
            hideList();
            this.tvChangePin.setVisibility(View.VISIBLE);
            this.textPinConfirm.setVisibility(View.VISIBLE);
            this.tvInstructions.setText("Set 4-Digit PIN");
            this.tvChangePin.setText("Cancel");
            this.btnSavePin.setVisibility(View.GONE);
            this.textPinConfirm.setText("");
            this.textPinInput.setText("");
            this.tvSuccessful.setVisibility(View.GONE);
        } else {
            this.tvSuccessful.setVisibility(View.GONE);
            this.tvChangePin.setVisibility(View.VISIBLE);
            this.parentalSettings.setVisibility(View.VISIBLE);
            showList();
            this.textPinConfirm.setVisibility(View.GONE);
            this.tvChangePin.setText("Change PIN");
            this.tvInstructions.setText("Enter 4-Digit PIN");
            this.btnSavePin.setVisibility(View.GONE);
            this.textPinConfirm.setText("");
            this.textPinInput.setText("");
            selectOption();
        }
    }
}
