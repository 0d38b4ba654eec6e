/*
 * Abstract ContentProvider base that holds a per-thread Boolean flag for transactions.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {

    private final ThreadLocal<Boolean> transactionFlag = new ThreadLocal<>();
}
