/*
 * Four kinds of equation node: constant, variable, operator, equals.
 */
package com.tencent.qqliveaudiobox.home.view.child.calc;

public enum EquationNode$Type {
        CONSTANT,
        VARIABLE,
        OPERATOR,
        EQUAL
}
