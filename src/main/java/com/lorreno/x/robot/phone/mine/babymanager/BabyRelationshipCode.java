/*
 * Maps relationship codes 1 to 7 to string resources. get(context, key) resolves one code to text,
 * and asList returns every text in ascending key order, so list index i holds code i + 1.
 */
package com.lorreno.x.robot.phone.mine.babymanager;

import android.content.Context;
import android.util.SparseArray;

import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;
import java.util.List;

public class BabyRelationshipCode extends SparseArray<Integer> {

    public BabyRelationshipCode() {
        this.put( 1, R.string.father );
        this.put( 2, R.string.mother );
        this.put( 3, R.string.grandpa );
        this.put( 4, R.string.grandma );
        this.put( 5, R.string.grandfather );
        this.put( 6, R.string.grandmother );
        this.put( 7, R.string.other );
    }

    public String get( Context context, int key ) {
        // An unknown key makes get(key) return null, and unboxing it for getString throws a
        // NullPointerException.
        return context.getResources().getString( get( key ) );
    }

    public List<String> asList( Context context ) {
        List<String> list = new ArrayList<String>( this.size() );
        for ( int i = 0; i < this.size(); i++ ) {
            list.add( context.getResources().getString( valueAt( i ) ) );
        }
        return list;
    }
}
