/*
 * The formula type that EquationView.setExpression takes and hands to showExpression.
 */
package com.tencent.qqliveaudiobox.home.view.child.calc;

public class Expression {
}
