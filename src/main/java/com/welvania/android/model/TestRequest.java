package com.welvania.android.model;

/**
 * The server's reply to a submitted test photo. Nothing in it is read.
 */
public class TestRequest {
}
