/*
 * Declares an empty response class with no fields or methods.
 */
package com.bribevan.data.network.models.responses.my_cargo;

public class MyCargoResponse2 {
}
