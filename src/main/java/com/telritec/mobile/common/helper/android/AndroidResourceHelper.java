/*
 * Reads array resources as TypedArrays or as string lists. getTypedArrays treats the outer array
 * as a list of references to further arrays and obtains each of them; the outer array is recycled,
 * but the returned child arrays are not, so the caller owns them and must recycle them. The string
 * helpers read every entry and then recycle the array they read.
 */
package com.telritec.mobile.common.helper.android;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/* -----------------------------------------------------
    Resources management
----------------------------------------------------- */

public class AndroidResourceHelper {


    /**
     * The returned array is not recycled here; the caller must recycle it.
     */
    public static TypedArray getTypedArray(@NonNull Context context, int resourceId) {
        return context.getResources().obtainTypedArray(resourceId);
    }

    /*
         Add typedArrays into a ResourceList
      */

    public static List<TypedArray> getTypedArrays(@NonNull Context context, int resourceId) {

        List<TypedArray> typeArrays = new ArrayList<>();
        TypedArray typedArray = getTypedArray(context, resourceId);

        for (int i = 0; i < typedArray.length(); i++) {
            // An entry that is not a resource reference yields 0 here.
            int internalRes = typedArray.getResourceId(i, 0);
            TypedArray childTypeArray = context.getResources().obtainTypedArray(internalRes);
            typeArrays.add(childTypeArray);
        }
        typedArray.recycle();
        return typeArrays;
    }

    /*
         Get all Items from a StringResources
      */

    public static List<String> getStringItemsFromArray(@NonNull Context context,
                                                       int resourceId) {
        return getStringItemsFromTypedArray(getTypedArray(context, resourceId));
    }

    public static List<String> getStringItemsFromTypedArray(TypedArray typedArray) {

        List<String> mStrings = new ArrayList<>();

        for (int i = 0; i < typedArray.length(); i++) {
            // getString returns null for an entry without a value, so the list may contain nulls.
            String string = typedArray.getString(i);
            mStrings.add(string);
        }
        // The passed TypedArray is recycled, so the caller must not use it after this call.
        typedArray.recycle();

        return mStrings;
    }
}
