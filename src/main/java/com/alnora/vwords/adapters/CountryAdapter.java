/*
 * Supplies rows for a country spinner. The closed view shows only the selected country's flag
 * image, while each drop-down row shows the flag, name and code. Drop-down rows keep their three
 * child views in a holder stored as the row's tag, so a recycled row skips the lookups; the closed
 * view looks its image up on every call. Items come from the base ArrayAdapter and are filled by
 * whoever owns the adapter.
 */
package com.alnora.vwords.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.vwords.R;
import com.alnora.vwords.models.Country;

public class CountryAdapter extends ArrayAdapter<Country> {

    private LayoutInflater mLayoutInflater;

    public CountryAdapter(Context context) {
        // Resource id 0 is passed because both view methods inflate their own layouts and never
        // use the base adapter's default row.
        super(context, 0);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_country_drop, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mImageView =  convertView.findViewById(R.id.image);
            viewHolder.mNameView =  convertView.findViewById(R.id.country_name);
            viewHolder.mCodeView =  convertView.findViewById(R.id.country_code);
            // The tag keeps the holder with the row, so the else branch below can read it back
            // when the view is recycled.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Country country = getItem(position);
        // A null item leaves the recycled row showing whatever it held before.
        if (country != null) {
            viewHolder.mNameView.setText(country.getName());
            viewHolder.mCodeView.setText(country.getCountryCodeStr());
            viewHolder.mImageView.setImageResource(country.getResId());
        }

        return convertView;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {
        Country country = getItem(position);

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_country, null);
        }

        ImageView countryImage = convertView.findViewById(R.id.image);
        countryImage.setImageResource(country.getResId());
        return convertView;
    }

    private static class ViewHolder {
        TextView mNameView, mCodeView;
        ImageView mImageView;
    }

}
