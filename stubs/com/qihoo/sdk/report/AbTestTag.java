// Stand-in for QDAS's AbTestTag: the A/B variants.
package com.qihoo.sdk.report;

public enum AbTestTag {
    A, B
}
