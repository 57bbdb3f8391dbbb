package com.elletra.ctrunk.origin_list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.elletra.ctrunk.Interface.OriginDialogListener;
import com.elletra.ctrunk.helper.OriginListModel;
import com.elletra.ctrunk.realm.RealmController;

import java.util.List;

/**
 * Origin picker: shows the origins saved at login (Realm) in a dialog as soon as it is created.
 * A pick reports the origin's id and name, in that order; cancelling the dialog reports a
 * cancel.
 */
public class OriginView {

    /**
     * The context must be the host activity, as a fragment's getContext() is.
     */
    public OriginView(Context context, final OriginDialogListener listener) {
        final List<OriginListModel> origins = RealmController.with((Activity) context).getRealm()
                .where(OriginListModel.class).findAll();
        String[] names = new String[origins.size()];
        for (int i = 0; i < origins.size(); i++) {
            names[i] = origins.get(i).getOriginName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OriginListModel origin = origins.get(which);
                listener.originSelectedValue(String.valueOf(origin.getOriginId()), origin.getOriginName());
            }
        });
        // Back or a touch outside cancels; a pick only dismisses.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.originCanceled();
            }
        });
        builder.show();
    }
}
