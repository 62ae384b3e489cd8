/*
 * Declares an empty model class with no fields or methods.
 */
package com.bribevan.data.network.models;

public class NetworkModel {
}
