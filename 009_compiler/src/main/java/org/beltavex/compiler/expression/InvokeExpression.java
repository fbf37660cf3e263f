/*
 * Calls a method chosen by name through reflection, passing it one or two ServiceSets. Arguments
 * one and two evaluate to a class name and a public method name. Argument three, and with four
 * arguments also argument four, is used as a ServiceSet directly or looked up as a key in the
 * ContextManager. Each call loads the class through this class's loader and makes a new instance
 * with its no-argument constructor. The returned ServiceSet is wrapped as the only child of a new
 * ServiceSet.
 */
package org.beltavex.compiler.expression;

import java.lang.reflect.Method;

import org.beltavex.compiler.ContextManager;
import org.beltavex.compiler.ServiceSet;

public class InvokeExpression extends CompositeExpression {

    public Object evaluate(ContextManager cm) {
        // Example ρ(pkg.Tool, run, x): the set bound to x is passed to new pkg.Tool().run(set).
        if (this.parameter.size() == 3) {
            Object value = ( (IExpression) this.parameter.get(2)).evaluate(cm);
            ServiceSet set = null;
            if (value instanceof ServiceSet) {
                set = (ServiceSet) value;
            }
            else {
                set = (ServiceSet) cm.get(value);
            }
            if (set != null) {
                // Only the first two slots are filled: the class name and the method name.
                String[] param = new String[this.parameter.size() - 1];
                for (int i = 0; i < this.parameter.size() - 1; i++) {
                    param[i] = (String) ( (IExpression) this.parameter.get(i)).evaluate(
                        cm);
                }
                try {

                    Class cls = this.getClass().getClassLoader().loadClass(param[0]);
                    Method method = cls.getMethod(param[1], new Class[]{ServiceSet.class});
                    ServiceSet ss = (ServiceSet)method.invoke(cls.newInstance(), new Object[]{set});
                    ServiceSet result = new ServiceSet();
                    result.add(ss);
                    return result;
                }
                catch (Exception ex) {
                    // Any failure in loading, lookup, construction or the call itself is printed,
                    // and the method returns null.
                    ex.printStackTrace();
                }
            }
        }
        else if (this.parameter.size() == 4) {
            Object value = ( (IExpression) this.parameter.get(2)).evaluate(cm);
            ServiceSet set = null;
            if (value instanceof ServiceSet) {
                set = (ServiceSet) value;
            }
            else {
                set = (ServiceSet) cm.get(value);
            }
            Object value2 = ( (IExpression) this.parameter.get(3)).evaluate(cm);
            ServiceSet set2 = null;
            if (value2 instanceof ServiceSet) {
                set2 = (ServiceSet) value2;
            }
            else {
                set2 = (ServiceSet) cm.get(value2);
            }
            // Both sets must resolve; otherwise nothing is called and null is returned.
            if (set != null) {
                if (set2 != null) {
                    String[] param = new String[this.parameter.size() - 1];
                    for (int i = 0; i < this.parameter.size() - 2; i++) {
                        param[i] = (String) ( (IExpression) this.parameter.get(i)).
                            evaluate(cm);
                    }
                    try {
                        Class cls = this.getClass().getClassLoader().
                            loadClass(param[0]);
                        Method method = cls.getMethod(param[1],
                            new Class[] {ServiceSet.class, ServiceSet.class});
                        // The method must declare exactly two ServiceSet parameters, in that
                        // order.
                        ServiceSet ss = (ServiceSet) method.invoke(cls.
                            newInstance(), new Object[] {set, set2});
                        ServiceSet result = new ServiceSet();
                        result.add(ss);
                        return result;
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public String toString() {
        char ch = ExpressionFactory.getChar(InvokeExpression.class);
        return ch + "(" + super.toString() + ")";
    }

}
