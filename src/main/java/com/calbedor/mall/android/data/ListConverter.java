/*
 * Lets DBFlow keep an ImageList field in a String column. getModelValue reads the stored text with
 * Gson as a JSON list of strings, while getDBValue writes null for a null model and an empty
 * string otherwise.
 */
package com.calbedor.mall.android.data;

import com.calbedor.mall.android.model.ImageList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.lang.reflect.Type;
import java.util.List;

public class ListConverter extends TypeConverter<String, ImageList> {
    @Override
    public String getDBValue(ImageList model) {

        return model == null ? null : "";
    }

    @Override
    public ImageList getModelValue(String data) {

        Type listType = new TypeToken<List<String>>() {
        }.getType();

        ImageList ims = new Gson().fromJson(data,listType);

        return ims;
    }
}
