// Stand-in for the youth banner library (1.x API), written for this build from its callers.
package com.youth.banner;

/**
 * Page-change animations a Banner may be given. The stand-in turns pages without animation.
 */
public enum Transformer {
    Default
}
