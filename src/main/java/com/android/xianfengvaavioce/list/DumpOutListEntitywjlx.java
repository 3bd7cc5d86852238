package com.android.xianfengvaavioce.list;

/**
 * Call records of ClearBucketListWjlxAdapter, in the shape of DumpOutListEntity.
 */
public class DumpOutListEntitywjlx extends DumpOutListEntity {
}
