/*
 * Dialog fragment that asks for the IP address to connect to, prefilled with the last address
 * entered. Call setTitle and setInputListener before showing it: onCreateDialog reads the title,
 * and the Connect button calls the listener. Connect is the only button; it hands the typed text
 * to the listener and stores it under the "ip" preference key for the next time the dialog opens.
 */
package com.brivolio.ipcontroller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

public class ConnectDialog extends AppCompatDialogFragment
{
    public EditText ipInput;
    public IInputListener inputListener;
    private String title;
    public SharedPreferences prefs;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.ip_dialog,null);

        ipInput = view.findViewById(R.id.ipfield);


        // The stored address is visible only to this app.
        prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        // Nothing is stored on first use, so the field then starts empty.
        String lastIP = prefs.getString("ip","");
        Log.d("ConnectWin","Last entered: "+lastIP);

        ipInput.setText(lastIP);

        builder.setView(view)
                .setTitle(title)
                .setPositiveButton("Connect", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String ipText = ipInput.getText().toString();
                        inputListener.onInput(ipText);
                        // commit writes synchronously, after the listener has already acted on the
                        // text.
                        prefs.edit().putString("ip",ipText).commit();
                    }
                });
        return builder.create();

    }


    public void setInputListener(IInputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
