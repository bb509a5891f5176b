/*
 * Maps a product id to a new ProductDatabase. Each fixed id has its own case in a switch that
 * picks its database class. Any id from DMV_FIRST_PRODUCT_ID to DMV_LAST_PRODUCT_ID makes a
 * ProductDatabaseDMV for the state at the matching place in the dmv_states resource array. The
 * instance holds no state, so getInstance only saves building new ones.
 */
package com.telradex.testbank;

import android.content.Context;

import com.telradex.testbank.database.ProductDatabase;
import com.telradex.testbank.database.ProductDatabaseACCUPLACER;
import com.telradex.testbank.database.ProductDatabaseACT;
import com.telradex.testbank.database.ProductDatabaseCEN;
import com.telradex.testbank.database.ProductDatabaseCFA1;
import com.telradex.testbank.database.ProductDatabaseCFA2;
import com.telradex.testbank.database.ProductDatabaseCFA3;
import com.telradex.testbank.database.ProductDatabaseDMV;
import com.telradex.testbank.database.ProductDatabaseENGLISH;
import com.telradex.testbank.database.ProductDatabaseFINRA1;
import com.telradex.testbank.database.ProductDatabaseFINRA2;
import com.telradex.testbank.database.ProductDatabaseFINRA3;
import com.telradex.testbank.database.ProductDatabaseFNP;
import com.telradex.testbank.database.ProductDatabaseFRM;
import com.telradex.testbank.database.ProductDatabaseGMAT;
import com.telradex.testbank.database.ProductDatabaseGRE;
import com.telradex.testbank.database.ProductDatabaseHESI;
import com.telradex.testbank.database.ProductDatabaseIELTS;
import com.telradex.testbank.database.ProductDatabaseMATH;
import com.telradex.testbank.database.ProductDatabaseNCLEX_PN;
import com.telradex.testbank.database.ProductDatabaseNCLEX_RN;
import com.telradex.testbank.database.ProductDatabasePSAT;
import com.telradex.testbank.database.ProductDatabaseSAT;
import com.telradex.testbank.database.ProductDatabaseTEAS;
import com.telradex.testbank.database.ProductDatabaseTOEFL;
import com.telradex.testbank.database.ProductDatabaseTOEIC;

/**
 * Makes the ProductDatabase for a product id; the DMV products are one per state, ids 201 to 250.
 */
public class ProductCreator {
    private static final String TAG = "ProductCreator";

    /**
     * Both ends of the DMV range are inclusive, giving 50 ids; DMVActivity counts its ids up from
     * this first one, one for each dmv_states entry.
     */
    public static final int DMV_FIRST_PRODUCT_ID = 201;
    public static final int DMV_LAST_PRODUCT_ID = 250;

    private static ProductCreator instance;

    /**
     * Made lazily on the first call; synchronized so two threads calling at once still share one
     * instance.
     */
    public static synchronized ProductCreator getInstance() {
        if (instance == null) instance = new ProductCreator();
        return instance;
    }

    /**
     * Returns null for an id that names no product.
     */
    public ProductDatabase getProduct(Context context, int productId) {
        // Each call builds a new database object and nothing is cached here. No case id lies
        // between 201 and 250, so testing the switch first never hides a DMV product.
        switch (productId) {
            case 99977: return new ProductDatabaseACCUPLACER(context);
            case 99979: return new ProductDatabaseACT(context);
            case 99996: return new ProductDatabaseCEN(context);
            case 11367: return new ProductDatabaseCFA1(context);
            case 11387: return new ProductDatabaseCFA2(context);
            case 11407: return new ProductDatabaseCFA3(context);
            case 3100: return new ProductDatabaseENGLISH(context);
            case 3500: return new ProductDatabaseFINRA1(context);
            case 3700: return new ProductDatabaseFINRA2(context);
            case 3600: return new ProductDatabaseFINRA3(context);
            case 99997: return new ProductDatabaseFNP(context);
            case 4000: return new ProductDatabaseFRM(context);
            case 99916: return new ProductDatabaseGMAT(context);
            case 99915: return new ProductDatabaseGRE(context);
            case 99994: return new ProductDatabaseHESI(context);
            case 99910: return new ProductDatabaseIELTS(context);
            case 4061: return new ProductDatabaseMATH(context);
            case 99998: return new ProductDatabaseNCLEX_PN(context);
            case 99999: return new ProductDatabaseNCLEX_RN(context);
            case 1003: return new ProductDatabasePSAT(context);
            case 99978: return new ProductDatabaseSAT(context);
            case 99995: return new ProductDatabaseTEAS(context);
            case 99911: return new ProductDatabaseTOEFL(context);
            case 103115: return new ProductDatabaseTOEIC(context);
        }

        // Example: id 205 gives states[4] and the file database_dmv_205.db. The dmv_states array
        // must hold an entry for every id up to DMV_LAST_PRODUCT_ID, or the index runs past its
        // end.
        if (productId >= DMV_FIRST_PRODUCT_ID && productId <= DMV_LAST_PRODUCT_ID) {
            String[] states = context.getResources().getStringArray(R.array.dmv_states);
            return new ProductDatabaseDMV(context, states[productId - DMV_FIRST_PRODUCT_ID],
                    "database_dmv_" + productId + ".db", productId);
        }

        // Any id outside both the switch and the DMV range ends here, so callers must check for
        // null before using the result.
        return null;
    }
}
