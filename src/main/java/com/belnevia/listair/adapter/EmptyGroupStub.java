/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.belnevia.listair.adapter;

class EmptyGroupStub {
}
