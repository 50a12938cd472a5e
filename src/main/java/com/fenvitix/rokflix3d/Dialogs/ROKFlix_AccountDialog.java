/*
 * Shows a non-cancelable account picker built from the "accountList" and "tokenList" arguments,
 * whose entries pair by index. Choosing a row stores that account and token as the signed-in pair,
 * asks for the network encryption key, tells the caller's IAccountGeneralInterface to refresh, and
 * dismisses. When there is exactly one account, onResume makes that choice without user input.
 * When there are no accounts, the add-account row starts account creation or SSO login instead.
 * The fragment is registered on EventBus from onCreateDialog until onDismiss, so a posted
 * ROKDismissDialog closes it.
 */
package com.fenvitix.rokflix3d.Dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenvitix.rokflix3d.Application.ROKFLIXApplication;
import com.fenvitix.rokflix3d.Authentication.AccountGeneral;
import com.fenvitix.rokflix3d.Drivers.AsyncTasks.NetworkEncryptionTemp;
import com.fenvitix.rokflix3d.Interfaces.IAccountGeneralInterface;
import com.fenvitix.rokflix3d.Models.ROKDismissDialog;
import com.fenvitix.rokflix3d.R;
import com.fenvitix.rokflix3d.Utilities.AccountHandler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ROKFlix_AccountDialog extends DialogFragment implements DialogInterface.OnClickListener{

    /**
     * Inflated custom layout; every view used here is looked up inside it, not in the dialog.
     */
    private View form = null;
    /**
     * Account names shown in the list, index-aligned with listTokens; stays null when the fragment
     * has no arguments.
     */
    private List<String> lstAccounts;

    /**
     * The AlertDialog returned by onCreateDialog; every dismissal in this class goes through this
     * reference.
     */
    private Dialog tmpDialog;

    /**
     * Read from the arguments as a Parcelable; receives confirmAccountSelection once an account
     * has been chosen.
     */
    private IAccountGeneralInterface returnInterface;

    /**
     * Tokens read with the same index as lstAccounts, so this list must be at least as long as
     * lstAccounts.
     */
    private List<String> listTokens;

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(getActivity(), "OnCLick", Toast.LENGTH_LONG).show();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Inflated with a null parent because the AlertDialog hosts the view; the window size is
        // set later, in onResume.
        form = getActivity().getLayoutInflater().inflate(R.layout.dialog_account_select, null);

        tmpDialog = new AlertDialog.Builder(getActivity()).setTitle("").setView(form).create();

        ListView listView = (ListView) form.findViewById(R.id.lv_rokflix_films);
        TextView tvExit = form.findViewById(R.id.tvExit);
        LinearLayout llAddAccount = form.findViewById(R.id.ll_add_account);

        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case onCreateDialog runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the whole process, not only this dialog.
                System.exit(0);
            }
        });

        llAddAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isLCEnabled selects local account creation; otherwise the SSO login flow starts.
                // Either way the dialog closes afterwards.
                if(ROKFLIXApplication.isLCEnabled){
                    AccountGeneral.CreateAccount(getContext());
                }else{
                    AccountHandler.loginSSO(getContext());
                }
                tmpDialog.dismiss();
            }
        });

        // Arguments are optional; without them both lists stay null and only the add-account row
        // remains.
        Bundle returnBundle = getArguments();

        if(returnBundle != null) {
            lstAccounts = returnBundle.getStringArrayList("accountList");
            listTokens = returnBundle.getStringArrayList("tokenList");
            returnInterface = returnBundle.getParcelable("accountInterface");
        }

        // A non-empty list swaps the add-account row for the account list; a null or empty list
        // leaves the add-account row in place.
        if(lstAccounts != null && lstAccounts.size() > 0) {
            llAddAccount.setVisibility(View.GONE);

            listView.setVisibility(View.VISIBLE);
            // toArray yields Object[], hence ArrayAdapter<Object>; each row shows the account
            // string in textview_row_item.
            listView.setAdapter(new ArrayAdapter<Object>(getContext(), R.layout.account_row_item, R.id.textview_row_item, lstAccounts.toArray()));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Order matters: the account/token pair is stored first, then the key request
                    // and the caller's refresh run, and the dialog is dismissed last.
                    ROKFLIXApplication.getInstance().setLoggedInAccount(lstAccounts.get(position), listTokens.get(position));
                    NetworkEncryptionTemp.getNetworkEncryptionKey(getContext(), "");
                    returnInterface.confirmAccountSelection(); //update screen
                    tmpDialog.dismiss();
                }
            });
        }

        // A transparent window background leaves only the inflated form's own drawing visible.
        tmpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back presses and touches outside the dialog are ignored, so only the handlers above can
        // close it.
        setCancelable(false);

        return tmpDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Guarded because unregistering an object that is not registered is not a no-op for
        // EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Closes the picker when a ROKDismissDialog is posted elsewhere; the null check covers an
     * event that arrives before onCreateDialog has run.
     */
    @Subscribe
    public void onMessageEvent(ROKDismissDialog event) {
        if (tmpDialog != null) {
            tmpDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sizing happens here because the dialog's window exists once the fragment is resumed.
        Window window = getDialog().getWindow();
        Point size = new Point();

        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        int width = size.x;

        // The width is 70% of the display width, truncated; for example, 1080 px gives 756 px, and
        // the height follows the content.
        window.setLayout((int) (width * 0.7), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        //if there is only one item — avoid displaying the dialog and automatically select that account
        if(lstAccounts != null && lstAccounts.size() == 1){
            NetworkEncryptionTemp.getNetworkEncryptionKey(getContext(), "");
            // With a single account, index 0 is the only pair, so the token list needs at least
            // one entry.
            ROKFLIXApplication.getInstance().setLoggedInAccount(lstAccounts.get(0), listTokens.get(0));
            NetworkEncryptionTemp.getNetworkEncryptionKey(getContext(), "");
            returnInterface.confirmAccountSelection(); //update screen
            tmpDialog.dismiss();
        }
    }

}
