/*
 * RecyclerView adapter for offers. The constructor sets the empty view once from the list size;
 * each bind fills the three text fields and loads the offer image with Picasso, falling back to
 * the app icon.
 */
package com.JallaTia.driver.new_structure.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.JallaTia.driver.R;
import com.JallaTia.driver.new_structure.models.Offers;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Cards of the offers: image, title, description and terms. The shared empty view shows only when
 * the list is empty.
 */
public class AdapterOffers extends RecyclerView.Adapter<AdapterOffers.ViewHolder> {

    private final Context context;
    private final ArrayList<Offers> list;

    public AdapterOffers(Context context, ArrayList<Offers> list, TextView emptyView) {
        this.context = context;
        this.list = list;
        // Visibility is set only here, so later changes to the list neither show nor hide the
        // empty view.
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row gets the RecyclerView's layout
        // params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_offer, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Offers offer = list.get(position);
        holder.tvOfferTitle.setText(offer.getOfferTitle());
        holder.tvOfferDescription.setText(offer.getOfferDescription());
        holder.tvOfferTerms.setText(offer.getOfferTermsAndCondition());
        // A recycled holder may still have a load pending for an earlier offer; cancelling it
        // keeps that load from replacing the app icon set here.
        if (TextUtils.isEmpty(offer.getOfferImages())) {
            Picasso.with(context).cancelRequest(holder.ivOffer);
            holder.ivOffer.setImageResource(R.drawable.app_icon);
        } else {
            // The app icon shows while the image loads and stays if the load fails.
            Picasso.with(context).load(offer.getOfferImages()).placeholder(R.drawable.app_icon).error(R.drawable.app_icon).into(holder.ivOffer);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivOffer;
        TextView tvOfferTitle;
        TextView tvOfferDescription;
        TextView tvOfferTerms;

        /**
         * Finds the four views once per holder so every later bind reuses them.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ivOffer = (ImageView) itemView.findViewById(R.id.iv_offer);
            tvOfferTitle = (TextView) itemView.findViewById(R.id.tv_offer_title);
            tvOfferDescription = (TextView) itemView.findViewById(R.id.tv_offer_description);
            tvOfferTerms = (TextView) itemView.findViewById(R.id.tv_offer_terms);
        }
    }
}
