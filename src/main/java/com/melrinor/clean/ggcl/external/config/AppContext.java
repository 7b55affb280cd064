package com.melrinor.clean.ggcl.external.config;

import android.content.Context;

public class AppContext {

    public static Context appContext = null;

    public static byte[] permuteBytes() {
        byte[] srcBytes={0x30,0x31,0x32,0x33,0x34,0x35,0x36,0x38,0x39,0x61,0x62,0x63,0x64,0x65};
        int[] nums={0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0};
        byte[] retBytes=new byte[nums.length];
        // Picks the character of srcBytes at each index listed in nums
        for(int i=0; i<nums.length; i++) {
            retBytes[i]=srcBytes[nums[i]];
        }
        return retBytes;
    }
}
