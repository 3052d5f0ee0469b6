/*
 * Builds small arrays for the game: polarOffset gives the point at an angle and radius from (x,
 * y), quickSort orders GameUnit references by sortKey in place, and appendUnique grows a short
 * array by one id unless that id is already in it.
 */
package com.m2w.bancachua;

import com.m2w.game.GraphicsUtils;

/**
 * Các hàm tiện ích thao tác với mảng của game
 */
public final class ArrayUtils {
    public static float[] polarOffset(float x, float y, float radius, float angle) {
        float[] result = new float[]{x, y};
        result[0] = x + GraphicsUtils.cosScaled(angle, radius);
        result[1] = y + GraphicsUtils.sinScaled(angle, radius);
        return result;
    }


    //Sắp xếp quick sort
    public static GameUnit[] quickSort(GameUnit[] inputs,int start,int end){
        // Hole-filling partition of inputs[start..end], ascending by sortKey. A clone of the first
        // element is the pivot; elements move from the right into the hole at st, then from the
        // left into the hole at en. The pivot copy fills the last hole and both sides recurse.
        // Example keys [3,1,2]: pivot 3, the 2 moves into slot 0, and 3 lands in slot 2, giving
        // [2,1,3]; the left recursion then gives [1,2,3].
        int st = start;
        int en = end;
        if (st<en){
        GameUnit mid = null;
        if (inputs [st] != null) {
            mid = (GameUnit) inputs [st].clone ();
        }
        while(st<en){
            while(st<en&&mid!=null&&inputs [st]!=null&&inputs [en]!=null&&inputs[en].sortKey >= mid.sortKey ) en--;
            if(st<en) inputs[st++]=inputs[en];
            while(st<en&&mid!=null&&inputs [st]!=null&&inputs [en]!=null&&inputs[st].sortKey <= mid.sortKey ) st++;
            if(st<en)inputs[en--]=inputs[st];
        }
        // The object returned by clone(), not the original reference, is what ends up at the pivot
        // position.
        inputs[st]=mid;
        quickSort(inputs, start, st-1);
        quickSort(inputs,st+1,end);
        }
        return inputs;
    }

    //Append element vào array nếu trong array không tồn tại
    public static short[] appendUnique(short[] original, short pickId) {
        // Null or empty input returns a new one-element array. Example: [4,7] with 9 gives
        // [4,7,9]; with 7 the same array object comes back.
        if (original != null && original.length > 0) {
            short[] marker = null;
            for (int idx = 0; idx < original.length; idx++) {
                if (original[idx] == pickId) {
                    return original;
                }
                // The copy is built only after the last element has been checked, so a match
                // anywhere returns before any allocation.
                if (idx == original.length - 1) {
                    marker = new short[original.length + 1];
                    for (int k = 0; k < marker.length; k++) {
                        if (k <= original.length - 1) {
                            marker[k] = original[k];
                        } else {
                            marker[k] = pickId;
                        }
                    }
                    break;
                }
            }
            original = marker;
        }
        else{
            original=new short[]{pickId};
        }
        return original;
    }
}
