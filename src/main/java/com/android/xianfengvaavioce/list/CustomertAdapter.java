/*
 * Binds customer records to list rows, showing each non-empty field with its label and hiding the
 * empty ones. Each row has an expandable section whose open state is stored on the record's is_add
 * flag. Opening that section, or binding a row that is already open, fetches call counts for the
 * record's tel1 through sumcode; the counts are written into the row only if its holder still
 * shows that record. Row taps, long presses and the see-content view are passed on with the row
 * position to an ItemClickCallback set by the owner, while the phone icon places a call directly.
 * The list handed to the constructor is kept by reference, so the owner changes it and then
 * notifies the adapter.
 */
package com.android.xianfengvaavioce.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.xianfengvaavioce.AppVioceFIle;
import com.android.xianfengvaavioce.R;
import com.android.xianfengvaavioce.net.CusstomerBean;
import com.android.xianfengvaavioce.net.FdUris;
import com.android.xianfengvaavioce.net.RestClient;
import com.android.xianfengvaavioce.net.RtnPhoneBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

// 继承 RecyclerView.Adapter<RecyclerView.ViewHolder> 此处使用默认泛型即可
public class CustomertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<CusstomerBean.DataBean.RecordListBean> entities = new ArrayList<>();
    private int selectedPosition = RecyclerView.NO_POSITION;//标识选择的Item
    /**
     * May be null; each use checks it first, so clicks made before a callback is set do nothing.
     */
    ItemClickCallback itemclickcallback;

    public CustomertAdapter(Context context, List<CusstomerBean.DataBean.RecordListBean> entities) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Replaces the empty list from the field initializer with the caller's list, which
        // getItemCount and onBindViewHolder then read.
        this.entities = entities;
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * 设置选中的Item
     *
     * @param position
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever viewType is.
        View itemView = inflater.inflate(R.layout.item_customer_adapter2, parent, false);
        return new CountListViewHold(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder creates only CountListViewHold.
        final CountListViewHold countListViewHold = (CountListViewHold) holder;
        final CusstomerBean.DataBean.RecordListBean recordListBean = entities.get(position);
        // Each field is first hidden and shown again only when its value is non-empty, because a
        // recycled holder still carries the visibility and text of the row it showed before.
        countListViewHold.tv_phone.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(recordListBean.getTel1())){
            countListViewHold.tv_phone.setVisibility(View.VISIBLE);
            countListViewHold.tv_phone.setText(recordListBean.getTel1());
        }
        countListViewHold.tv_name.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(recordListBean.getName())){
            countListViewHold.tv_name.setVisibility(View.VISIBLE);
            countListViewHold.tv_name.setText(recordListBean.getName());
        }
        countListViewHold.tv_pioneer.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(recordListBean.getCompany())){
            countListViewHold.tv_pioneer.setVisibility(View.VISIBLE);
            countListViewHold.tv_pioneer.setText("公司：" + recordListBean.getCompany());
        }

        countListViewHold.tv_note.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(recordListBean.getNote())){
            countListViewHold.tv_note.setVisibility(View.VISIBLE);
            countListViewHold.tv_note.setText("备注：" + recordListBean.getNote());
        }

        countListViewHold.tv_phone_shu.setVisibility(View.GONE);
        // Shown when any of the three counts is non-empty, with each count joined as returned. For
        // example, comeing "3", outgoing "1" and missed "0" give "来电：3    去电：1    未接：0".
        if(!TextUtils.isEmpty(recordListBean.getComeing())||!TextUtils.isEmpty(recordListBean.getOutgoing())||!TextUtils.isEmpty(recordListBean.getMissed())){
            countListViewHold.tv_phone_shu.setVisibility(View.VISIBLE);
            countListViewHold.tv_phone_shu.setText("来电："+recordListBean.getComeing()+"    去电："+recordListBean.getOutgoing()+"    未接："+recordListBean.getMissed());
        }

        countListViewHold.tv_sex.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(recordListBean.getGender())){
            countListViewHold.tv_sex.setVisibility(View.VISIBLE);
            countListViewHold.tv_sex.setText("性别："+recordListBean.getGender());
        }

        countListViewHold.tv_position.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(recordListBean.getPosition())){
            countListViewHold.tv_position.setVisibility(View.VISIBLE);
            countListViewHold.tv_position.setText("职位："+recordListBean.getPosition());
        }

        countListViewHold.tv_email.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(recordListBean.getEmail())){
            countListViewHold.tv_email.setVisibility(View.VISIBLE);
            countListViewHold.tv_email.setText("邮箱："+recordListBean.getEmail());
        }

        countListViewHold.tv_address.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(recordListBean.getAddress())){
            countListViewHold.tv_address.setVisibility(View.VISIBLE);
            countListViewHold.tv_address.setText("地址："+recordListBean.getAddress());
        }

        countListViewHold.tv_grouds.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(recordListBean.getApp_group())){
            countListViewHold.tv_grouds.setVisibility(View.VISIBLE);
            countListViewHold.tv_grouds.setText("分组："+recordListBean.getApp_group());
        }

        // The listeners set here capture position from this bind and report that value on each
        // click.
        countListViewHold.tv_see_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemclickcallback != null) {
                    itemclickcallback.seeContent(position);
                }
            }
        });

        // Expansion state lives on the bean as is_add, so it survives recycling and is restored
        // here on each bind, with the arrow and this row's own call counts. The counts line is
        // tagged with its bean, so a late reply for an earlier row of this holder is dropped.
        countListViewHold.re_add_content.setVisibility(View.GONE);
        countListViewHold.img_add.setBackgroundResource(R.drawable.gone_date);
        countListViewHold.tv_phone_shu2.setVisibility(View.GONE);
        // The tag is set before any request is sent, so that a reply can check which bean the
        // holder shows when the reply arrives.
        countListViewHold.tv_phone_shu2.setTag(recordListBean);
        if(recordListBean.getIs_add()){
            countListViewHold.re_add_content.setVisibility(View.VISIBLE);
            countListViewHold.img_add.setBackgroundResource(R.drawable.top_date);
            sumcode(recordListBean.getTel1(),countListViewHold,recordListBean);
        }
        // Tapping toggles is_add. Opening sends a fresh sumcode request every time, as binding an
        // open row does, while closing makes no request.
        countListViewHold.re_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recordListBean.getIs_add()){
                    recordListBean.setIs_add(false);
                    countListViewHold.re_add_content.setVisibility(View.GONE);
                    countListViewHold.img_add.setBackgroundResource(R.drawable.gone_date);
                }else{
                    // Each opening sends a new request. A reply that comes back after the row has
                    // been closed again still fills tv_phone_shu2, inside the hidden section.
                    sumcode(recordListBean.getTel1(),countListViewHold,recordListBean);
                    recordListBean.setIs_add(true);
                    countListViewHold.re_add_content.setVisibility(View.VISIBLE);
                    countListViewHold.img_add.setBackgroundResource(R.drawable.top_date);
                }
            }
        });

        countListViewHold.img_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty tel1 shows a toast instead of calling, and any exception thrown by
                // callPhone is reported to the user as missing permissions.
                if(!TextUtils.isEmpty(recordListBean.getTel1())) {
                    try {
                        AppVioceFIle.callPhone(recordListBean.getTel1(), context);
                    } catch (Exception e) {
                        Toast.makeText(context, "您未开启全部权限，请您开启对应权限", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context, "拨打该电话无效", Toast.LENGTH_SHORT).show();
                }
            }
        });

        countListViewHold.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemclickcallback != null) {
                    // Passes the position captured at bind time, which the owner uses to index its
                    // own list.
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
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire.
                return true;
            }
        });
    }


    /**
     * Looks up each child view once per inflated row; onBindViewHolder then reuses these fields
     * every time the row is recycled.
     */
    public class CountListViewHold extends RecyclerView.ViewHolder {
        TextView tv_phone,tv_name,tv_pioneer,tv_note,tv_phone_shu,tv_phone_shu2,tv_sex,tv_position,tv_email,tv_address,tv_grouds,tv_see_content;
        ImageView img_phone,img_add;
        RelativeLayout re_add;
        LinearLayout re_add_content;

        public CountListViewHold(View inflate) {
            super(inflate);
            tv_phone=inflate.findViewById(R.id.tv_phone);
            tv_name=inflate.findViewById(R.id.tv_name);
            tv_pioneer=inflate.findViewById(R.id.tv_pioneer);
            tv_note=inflate.findViewById(R.id.tv_note);
            tv_phone_shu=inflate.findViewById(R.id.tv_phone_shu);
            // Holds the counts from sumcode; its tag records which bean those counts belong to.
            tv_phone_shu2=inflate.findViewById(R.id.tv_phone_shu2);
            img_phone=inflate.findViewById(R.id.img_phone);
            img_add=inflate.findViewById(R.id.img_add);
            re_add=inflate.findViewById(R.id.re_add);
            re_add_content=inflate.findViewById(R.id.re_add_content);
            tv_sex=inflate.findViewById(R.id.tv_sex);
            tv_position=inflate.findViewById(R.id.tv_position);
            tv_email=inflate.findViewById(R.id.tv_email);
            tv_address=inflate.findViewById(R.id.tv_address);
            tv_grouds=inflate.findViewById(R.id.tv_grouds);
            tv_see_content=inflate.findViewById(R.id.tv_see_content);
        }
    }

    /**
     * Click listeners read this field when a click happens, so a callback set after rows are bound
     * still receives their clicks.
     */
    public void setItemclickcallback(ItemClickCallback itemclickcallback) {
        this.itemclickcallback = itemclickcallback;
    }
    /**
     * The adapter calls clickItem, clickLonghItem and seeContent; the owner decides what each one
     * does with the position.
     */
    public interface ItemClickCallback {
        void clickItem(int position);
        void childItemClick(View v,int position);
        void clickLonghItem(int position);
        void seeContent(int position);
    }

    /**
     * Fetches call counts for tel and writes them into tv_phone_shu2 of the given holder while it
     * still shows recordListBean. The local number is sent as code.
     */
    private void sumcode(final String tel, final CountListViewHold holder, final CusstomerBean.DataBean.RecordListBean recordListBean){
        // The request body carries two entries: code, which is the local phone number, and tel,
        // which is the record's phone number.
        Map<String, Object> map = new HashMap<>(2);
        map.put("code", FdUris.LOCALPHONENUM);
        map.put("tel",tel);
        RestClient.getClient(FdUris.getBASE_Url()).sumcode(map).enqueue(new Callback<RtnPhoneBean>() {
            @Override
            public void onResponse(Response<RtnPhoneBean> response, Retrofit retrofit) {
                // The comparison is by object identity, so the reply is applied only while this
                // holder is still bound to the same bean object. A rebind to another record, or to
                // a new bean object created by a reload, drops the reply.
                if (holder.tv_phone_shu2.getTag() != recordListBean) {
                    return;
                }
                if (response.isSuccess()) {
                    // Hidden first, then shown only for code "0000" with at least one non-empty
                    // count; a non-success HTTP reply leaves the line as it was.
                    holder.tv_phone_shu2.setVisibility(View.GONE);
                    if ("0000".equals(response.body().getCode())) {
                        if(!TextUtils.isEmpty(response.body().getData().getComeing())||!TextUtils.isEmpty(response.body().getData().getOutgoing())||!TextUtils.isEmpty(response.body().getData().getMissed())){
                            holder.tv_phone_shu2.setVisibility(View.VISIBLE);
                            holder.tv_phone_shu2.setText("来电："+response.body().getData().getComeing()+"    去电："+response.body().getData().getOutgoing()+"    未接："+response.body().getData().getMissed());
                        }
                    }else{
                        // Any code other than "0000" is logged with the server's msg, and the line
                        // stays hidden.
                        Log.d("CustomertAdapter","获取来电数据有误 "+response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("CustomertAdapter","获取来电数据有误");
                // On failure the line is hidden only if the holder still shows the same bean, so a
                // row that has been rebound to another record is left alone.
                if (holder.tv_phone_shu2.getTag() == recordListBean) {
                    holder.tv_phone_shu2.setVisibility(View.GONE);
                }
            }
        });
    }
}
