package com.pelvinia.app.push.impl;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Receives Firebase messages with the default FirebaseMessagingService behavior.
 */
public class BFFirebaseMessagingService extends FirebaseMessagingService {
}
