/*
 * RecyclerView adapter that lists certificates for the user to pick from. Each row shows the
 * certificate name and one of three states: unsupported for the required certType, usable, or
 * disabled by use_status. bindCert writes the matching valid flag back onto the bean. Every row
 * shares this adapter as its click listener, which reads the position stored in the row tag during
 * bindCert and hands the whole list, with those flags, to OnItemClickListener2. addCerts only
 * appends data, so the caller must notify the adapter.
 */
package com.dranemex.ZLCertAuthMC.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;

import java.util.ArrayList;
import java.util.List;

public class CertRvAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<InstalledCertBean.DataBean> certs = new ArrayList<InstalledCertBean.DataBean>();
    /**
     * 1 accepts only certificates of type 1 and 2 accepts only type 0; any other value, including
     * the default 0, applies no type filter.
     */
    private int certType;
    private OnItemClickListener2 itemClickListener;


    public CertRvAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCertViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCert((CertViewHolder) holder, position);
    }

    public CertViewHolder createCertViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_select_cert, parent, false);
        CertViewHolder holder = new CertViewHolder(itemView);
        // One listener, this adapter, serves every row; the clicked position comes from the view
        // tag, not from the holder.
        itemView.setOnClickListener(this);
        return holder;
    }

    public List<InstalledCertBean.DataBean> getCerts() {
        return certs;
    }

    public void setCertType(int certType) {
        this.certType = certType;
    }

    /**
     * The state of a row is decided in order: type mismatch first, then use_status. For example,
     * with certType 1, a certificate of type 0 is greyed out with the organisation-only reason and
     * marked invalid. With certType 2, a type 0 certificate whose use_status is "1" is shown
     * normally and marked valid. A use_status of "0" gives the disabled row, and any other value,
     * including null, counts as usable.
     */
    public void bindCert(CertViewHolder holder, int position) {
        InstalledCertBean.DataBean cert = certs.get(position);
        String certname = cert.getCert_name();
        holder.tvCompanyName.setText("" + certname);
        // 可以不支持当前类型证书，进行提示
        if ((certType == 1 && cert.getType() != 1) || (certType == 2 && cert.getType() != 0)) {
            holder.layoutReason.setVisibility(View.VISIBLE);
            holder.tvCompanyName.setTextColor(Color.parseColor("#99999999"));

            switch (certType) {
                case 1:
                    holder.tvReason.setText("该操作仅支持机构证书");
                    break;
                case 2:
                    holder.tvReason.setText("该操作仅支持个人证书");
                    break;
            }

            holder.imageCompanyAvatar.setImageResource(R.mipmap.icon_cert_company_avatar_grey);
            holder.imgReason.setImageResource(R.mipmap.icon_cert_org);

            // The valid flag lives on the shared bean, so the click listener can refuse this
            // certificate without checking its type again.
            certs.get(position).setValid(false);

        } else if (!"0".equals(cert.getUse_status())) {
            // 可以正常使用的证书
            holder.layoutReason.setVisibility(View.GONE);
            holder.tvCompanyName.setTextColor(Color.BLACK);
            // A recycled holder may still show the grey avatar, so the drawable captured when the
            // holder was created is put back.
            holder.imageCompanyAvatar.setImageDrawable(holder.defaultAvatar);

            certs.get(position).setValid(true);

        } else {
            // 当前证书被禁用
            holder.layoutReason.setVisibility(View.VISIBLE);
            holder.tvCompanyName.setTextColor(Color.parseColor("#99999999"));
            String disableText = "该证书已禁用";
            holder.tvReason.setText(disableText);
            holder.imageCompanyAvatar.setImageResource(R.mipmap.icon_cert_company_avatar_grey);
            holder.imgReason.setImageResource(R.mipmap.icon_cert_disable);

            certs.get(position).setValid(false);
        }

        // The position stored here is the one onClick reads, so it is only current after the row
        // has been bound again.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return certs.size();
    }


    public void setOnItemClickListener(OnItemClickListener2 listener) {
        itemClickListener = listener;
    }


    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The full list is passed, so the listener can look up the certificate and its valid
            // flag at the given position.
            itemClickListener.onItemClick(v, (int) v.getTag(), certs);
        }
    }

    /**
     * 添加证书列表
     *
     * @param certList 证书信息列表
     */
    public void addCerts(List<InstalledCertBean.DataBean> certList) {
        // A null list is ignored; nothing is refreshed here, so the caller has to notify the
        // adapter.
        if (certList != null) {
            certs.addAll(certList);
        }
    }

    /**
     * ViewHolder
     */
    class CertViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_company_avatar)
        ImageView imageCompanyAvatar;
        @BindView(R.id.tv_company_name)
        TextView tvCompanyName;
        @BindView(R.id.img_reason)
        ImageView imgReason;
        @BindView(R.id.tv_reason)
        TextView tvReason;
        @BindView(R.id.layout_reason)
        LinearLayout layoutReason;
        Drawable defaultAvatar;

        public CertViewHolder(View item) {
            super(item);
            ButterKnife.bind(this, item);
            // Taken right after binding, so it holds the avatar drawn by the layout, which normal
            // rows restore later.
            defaultAvatar = imageCompanyAvatar.getDrawable();
        }
    }


    /**
     * Receives the clicked row view, its bound position and the adapter's live certificate list.
     */
    public interface OnItemClickListener2 {
        void onItemClick(View view, int position, List<InstalledCertBean.DataBean> certDataList);
    }


}
