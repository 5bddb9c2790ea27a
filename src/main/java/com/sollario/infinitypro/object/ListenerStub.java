/*
 * Groups an edition stub, its download listener, a list row's view holder and its position into
 * one object with public fields and no behaviour.
 */
package com.sollario.infinitypro.object;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.EditionStub;

public class ListenerStub {
    public EditionStub mEditionStub;
    public Listeners.EditionDownloadListener mListener;
    public RecyclerView.ViewHolder mViewHolder;
    public int mPosition;
}
