// Stand-in for the JCE (TAF) runtime's decode error, which is not served by any registry here.
// Thrown by JceInputStream when a required tag is missing or a field holds another wire type.
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}
