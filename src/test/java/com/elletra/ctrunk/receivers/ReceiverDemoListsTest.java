/*
 * Shows each of the two receiver list fragments in turn. Each must list ten rows, and its first
 * row must show the number "+91 12312 32123".
 */
package com.elletra.ctrunk.receivers;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elletra.ctrunk.AppTestSupport;
import com.elletra.ctrunk.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ReceiverDemoListsTest extends AppTestSupport {

    @Test
    public void accountAndCashListsShowTenRows() {
        for (Fragment fragment : new Fragment[]{new ReceiverAccountFragment(), new ReceiverCashFragment()}) {
            show(fragment);
            // Reads from the fragment's own view, because both fragments are shown in the same
            // test.
            RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
            assertEquals(10, list.getAdapter().getItemCount());
            TextView number = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_number);
            assertEquals("+91 12312 32123", number.getText().toString());
        }
    }
}
