/*
 * Declares a Firebase instance-ID service that adds nothing to its base class.
 */
package com.velneria.walloid.havan.firebase.service;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
}
