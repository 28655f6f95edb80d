/*
 * Form for registering a virtual account by phone number. The field is prefilled from the driver
 * info when a phone is known. The registration button checks that the field is not blank, asks
 * VirtualAccountManager to create the account, and then calls more() on the host MainActivity.
 */
package ru.zenrenix.www.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.VirtualAccount.VirtualAccountManager;
import ru.zenrenix.www.misc.DriverInfo;
import ru.zenrenix.www.ui.MainActivity;

public class NewVirtualAccount extends CommonFragment implements View.OnClickListener {

    EditText phone;

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_registration) {
            // The check trims the input, but the untrimmed text is passed on: " 123 " passes and
            // is sent with its spaces, while "   " is rejected with a toast.
            if (checkFields()) {
                String phoneStr = phone.getText().toString();
                // The host activity must be a MainActivity, because it is cast before more() is
                // called.
                VirtualAccountManager.getInstance().create(phoneStr);
                ((MainActivity) getActivity()).more();
            } else
                Core.showToast(R.string.set_field);
        }
    }

    private boolean checkFields() {
        return phone.getText().toString().trim().length() > 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_virtual_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        phone = view.findViewById(R.id.et_phone);

        // The prefill only happens when driver info exists and its phone is non-empty; otherwise
        // the field keeps its layout default.
        DriverInfo drvInfo = Core.getTaximeterData().getDrvInfo();
        if (drvInfo != null && !TextUtils.isEmpty( drvInfo.getPhone() ))
            phone.setText( drvInfo.getPhone() );

        view.findViewById(R.id.btn_registration).setOnClickListener(this);

        setTextInTextView(R.id.tv_hint, R.string.virtual_account_new_hint);
    }

    @Override
    public void update() { }
}
