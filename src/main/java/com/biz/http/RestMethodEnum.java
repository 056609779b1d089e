/*
 * The HTTP methods a request can use: GET and POST.
 */
package com.biz.http;

public enum RestMethodEnum {
    GET, POST
}
