package cn.com.fennovel.app.widgets.pull;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder for the list activities. A tap on the row calls onItemClick with the row's adapter
 * position, which indexes the adapter's data list.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // A row that is being removed or rebound has no position yet.
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(v, position);
                }
            }
        });
    }

    public abstract void onBind(T t);

    public abstract void onItemClick(View view, int position);
}
