/*
 * Declares an empty package-private class with no members.
 */
package com.belnevia.listair.adapter;

class Placeholder {
}
