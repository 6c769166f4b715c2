// Stand-in for the AMap SDK (its jars hold no native libraries here and need OpenGL, the phone's positioning and Gaode's servers):
// POI search in the place list: the places within the bound's radius of its centre, nearest first,
// answered on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> items = new ArrayList<>();
        for (JSONObject place : PlaceList.load()) {
            LatLonPoint point = PlaceList.point(place);
            String name = place.getString("name");
            if (name.contains(query.keyword) && PlaceList.distance(bound.center, point) <= bound.radius) {
                items.add(new PoiItem(name, point));
            }
        }
        items.sort(Comparator.comparingDouble(item -> PlaceList.distance(bound.center, item.getLatLonPoint())));
        int from = Math.min(items.size(), (query.pageNum - 1) * query.pageSize);
        PoiResult result = new PoiResult(new ArrayList<>(items.subList(from, Math.min(items.size(), from + query.pageSize))));
        new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * This stub ignores the type and city arguments, while the AMap SDK narrows its search by
         * them.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }
}
