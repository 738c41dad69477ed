/*
 * Handles a tap on one entry of an InstallFragment's item list, picked by its index. It returns
 * early unless the entry is available and non-null, and shows a notice dialog when ReadyState is
 * not ready. Otherwise it requests install or installs directly.
 */
package com.norratia.android.ui.install;

import android.content.Context;
import android.view.View;

import com.norratia.android.ui.dialog.NoticeDialog;

import shared.core.util.state.ReadyState;

final class InstallClickListener implements View.OnClickListener {

    /**
     * Index into owner.items for the entry this listener serves.
     */
    private int position = 0;
    private InstallFragment owner = null;

    InstallClickListener(InstallFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The null check on items[position] runs only after availability passes.
        if (!InstallFragment.isItemAvailable(owner, position) || owner.items[position] == null) return;

        if (!ReadyState.isReady()) {
            NoticeDialog fragment = new NoticeDialog();
            fragment.show(owner.getActivity().getFragmentManager(), null);

            if (!InstallFragment.isItemAvailable(owner, position)) return;

        } else {
            // When install is required and permission is already held, the tap does nothing.
            if (owner.items[position].isInstallRequired()) {
                if (!owner.items[position].hasPermission(owner.getActivity().getApplicationContext())) {

                    // re-checked for its side effects; the result does not gate the request
                    InstallFragment.isItemAvailable(owner, position);

                    owner.items[position].requestInstall(owner.getActivity());
                }
            } else {
                owner.items[position].install((Context) owner.getActivity());
            }
        }
    }
}
