// Stand-in for the User Messaging Platform's FormError under its shrunk name am0, as the consent form's
// load-failure listener receives it; offline, no form is loaded, so none is made.
package com.google.android.gms.internal.ads;

public class am0 {
}
