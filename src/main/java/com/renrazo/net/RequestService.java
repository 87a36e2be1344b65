/*
 * Declares an empty class with no fields or methods.
 */
package com.renrazo.net;


public class RequestService {


    
}
