/*
 * Reads a text asset into one string and registers each entry of its "adInfo" array through
 * CoreMain.setAdInInfo. MyApplication.initSdk calls getJson first and passes its result to
 * InitInfo. Both methods print and swallow their checked exceptions, so a missing asset or
 * malformed JSON stops the work without throwing.
 */
package com.ralsadex.shockball;

import android.content.Context;
import android.content.res.AssetManager;

import com.telsanor.shelln.coren.CoreMain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInfoJson {

    //获取json字符串
    public static String getJson(Context context, String fileName){
        StringBuilder stringBuilder=new StringBuilder();
        AssetManager assetManager=context.getAssets();
        BufferedReader bf = null;
        try {
            bf=new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName),"utf-8"));
            String line;
            // If opening or reading fails, the text gathered so far is returned, which can be
            // empty or cut short; line breaks are dropped as lines are joined.
            while ((line = bf.readLine()) != null){
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    //根据json字符串初始化广告信息
    public static void InitInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray infoArray = jsonObject.getJSONArray("adInfo");
            for (int i = 0; i < infoArray.length(); i++) {
                // Each array element is turned into a string and parsed again, so an element must
                // be an object or a string holding object JSON.
                JSONObject info = new JSONObject(infoArray.getString(i));
                int posId = info.getInt("adPosid");
                String adTp = info.getString("adTp");
                String adUiTp = info.getString("adUiTp");//广告表现形式
                String adPara = info.getString("adPara");
                // A missing key or a non-integer adPosid throws JSONException, which ends the
                // loop; entries already passed stay registered and later ones are skipped.
                CoreMain.setAdInInfo(posId, adTp, adUiTp, adPara);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
