/*
 * Each row binds a record's name and phone. A click or long click on the row reports the row's
 * position through the single ItemClickCallback set with setItemclickcallback. With no callback
 * set, clicks do nothing, but long clicks are still consumed. RecyclerView reuses holders made
 * from item_customer_wjlx, so onBindViewHolder replaces both listeners on every bind.
 */
package com.android.xianfengvaavioce.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.xianfengvaavioce.R;
import com.android.xianfengvaavioce.net.WJstudentClue;

import java.util.List;

/**
 * Rows of student records: the name and the phone number. The caller's list is kept by
 * reference, so its changes show after a notify call.
 */
public class CustomertAdapterWJLX extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<WJstudentClue.DataBean.RecordListBean> entities;
    /**
     * Null until setItemclickcallback is called. The listeners read it at click time, so a
     * callback set after rows are bound still receives their clicks.
     */
    ItemClickCallback itemclickcallback;

    public CustomertAdapterWJLX(Context context, List<WJstudentClue.DataBean.RecordListBean> entities) {
        this.inflater = LayoutInflater.from(context);
        this.entities = entities;
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_customer_wjlx, parent, false);
        return new CountListViewHold(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CountListViewHold countListViewHold = (CountListViewHold) holder;
        WJstudentClue.DataBean.RecordListBean recordListBean = entities.get(position);
        countListViewHold.tv_name.setText(recordListBean.getName());
        countListViewHold.tv_phone.setText(recordListBean.getPhone());
        countListViewHold.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemclickcallback != null) {
                    itemclickcallback.clickItem(position);
                }
            }
        });
        countListViewHold.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemclickcallback != null) {
                    itemclickcallback.clickLonghItem(position);
                }
                // Returning true consumes the long press, so no plain click is delivered after it.
                return true;
            }
        });
    }

    /**
     * Looks up the two text views once per inflated row, and each later bind reuses them.
     */
    public class CountListViewHold extends RecyclerView.ViewHolder {
        TextView tv_name, tv_phone;

        public CountListViewHold(View inflate) {
            super(inflate);
            tv_name = inflate.findViewById(R.id.tv_name);
            tv_phone = inflate.findViewById(R.id.tv_phone);
        }
    }

    public void setItemclickcallback(ItemClickCallback itemclickcallback) {
        this.itemclickcallback = itemclickcallback;
    }

    public interface ItemClickCallback {
        void clickItem(int position);

        void clickLonghItem(int position);

        void childItemClick(View v, int position);
    }
}
