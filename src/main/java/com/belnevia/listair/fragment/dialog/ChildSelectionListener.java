/*
 * Declares no methods; ChildListDialog only holds and clears a field of this type.
 */
package com.belnevia.listair.fragment.dialog;

public interface ChildSelectionListener{
}
