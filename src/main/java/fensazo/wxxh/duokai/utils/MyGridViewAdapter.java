/*
 * Binds the grid entries to item_app views, each with an icon and a label. update swaps in a new
 * list and redraws every item. There is one view type, and positions map straight to list indexes.
 */
package fensazo.wxxh.duokai.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import fensazo.wxxh.R;

public class MyGridViewAdapter extends RecyclerView.Adapter<MyGridViewAdapter.Holder> {
    private final Context context;
    private List<AppInfoBean> list;

    public MyGridViewAdapter(Context context, List<AppInfoBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the reference and redraws everything. Changing the old list in place also shows if
     * it is this same list, as VApp.appInfoBeanList is.
     */
    public void update(List<AppInfoBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AppInfoBean appInfoBean = list.get(position);
        String name = appInfoBean.getName();
        holder.icon.setImageDrawable(appInfoBean.getIcon());
        // Recommended entries (type not 0) show their title. Type 0 with a null or "" name is the
        // add slot and shows "添加". Any other entry shows its name. For example, type 0 with name
        // "" gives "添加".
        holder.name.setText(appInfoBean.getAppType() != 0 ? appInfoBean.getTitle()
                : name == null || name.equals("") ? "添加" : name);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_app_icon);
            name = itemView.findViewById(R.id.item_app_name);
        }
    }
}
