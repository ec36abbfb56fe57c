/*
 * Applies a String method named by the right-hand node to each value in the left operand's
 * MathResult. call reads a negation flag from any "!" ancestor, turns the left side into a
 * MathResult, derives one argument class per argument and resolves the method on String. operate
 * then sends contains to invokeLogic, which collects compatible record sets into a LogicResult,
 * and sends every other method to invokeMath, which maps each value to a new one. A MathResult
 * argument to contains splits the left values into slices run as FunctionCallTask jobs that share
 * one record list guarded by the instance lock.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.fel.function;

import com.greenpineyu.fel.common.ArrayUtils;
import com.greenpineyu.fel.common.Null;
import com.greenpineyu.fel.common.ReflectUtil;
import com.greenpineyu.fel.context.FelContext;
import com.greenpineyu.fel.function.CommonFunction;
import com.greenpineyu.fel.function.TolerantFunction;
import com.greenpineyu.fel.function.operator.Dot;
import com.greenpineyu.fel.parser.ConstNode;
import com.greenpineyu.fel.parser.FelNode;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.ExpressionComputeException;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.FelLogicContext;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.bean.LogicResult;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.bean.MathResult;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.bean.MiddleResult;
import com.huawei.eservice.fma.offineAnalysis.utils.ExpressionUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.antlr.runtime.tree.Tree;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dot operator that calls a String method on every intermediate result.
 * "contains" yields a LogicResult, any other method a MathResult.
 */
public class FunctionCall extends Dot {
    
    private static final Logger log = LogManager.getLogger(FunctionCall.class);
    
    /**
     * Added to size / shard so that slice lengths round up and the slices cover every left value.
     */
    private static final int ONE = 1;
    
    /**
     * Every pair test in whetherSatify, including the reflective call, runs while holding this
     * lock, so tasks of one instance test pairs one at a time.
     */
    private Object lock = new Object();

    @Override
    public Object call(FelNode node, FelContext context) {  
        // Set when any ancestor's text is "!"; it inverts each element's test in execLogic and
        // then inverts the combined result in invokeLogic.
        boolean isNot = false;
        List<Tree> ancestors = node.getAncestors();
        if (null != ancestors) {
            isNot = setIsNot(isNot, ancestors);
        }
        
        List<FelNode> children = node.getChildren();
        FelNode leftNode = children.get(0);
        FelNode rightNode = children.get(1);
        // The right node's text is the method name, and its evaluated arguments are the call
        // arguments.
        String methodName = rightNode.getText().trim();
        
        Object[] arguments = CommonFunction.evalArgs(rightNode, context);
        
        // A null argument array is rejected; an empty array leaves argumentTypes empty, so a
        // no-argument method such as trim is looked up.
        if (null == arguments) {
            throw new ExpressionComputeException("right params is not exist.");
        }

        MathResult leftResult = translateResult(leftNode, context);
        
        Class<?>[] argumentTypes = new Class<?>[0];
        if (!ArrayUtils.isEmpty(arguments)) {
            argumentTypes = new Class<?>[arguments.length];
            for (int i = 0; i < arguments.length; i++) {
                // Null.class marks a null argument, so the lookup still receives exactly one class
                // per argument.
                if (arguments[i] == null) {
                    argumentTypes[i] = Null.class;
                } else {
                    argumentTypes[i] = arguments[i].getClass();
                }
            }
        }
        
        // The lookup is always on String, so every left value is handled as a string, whatever the
        // left node held.
        Method method = findMethod(String.class, methodName, argumentTypes);
        checkMethod(methodName, method);
        
        // The cast requires a FelLogicContext, because invokeLogic reads its thread pool, pool
        // size and compute limit.
        return operate(leftResult, method, arguments, isNot, (FelLogicContext)context);
    }
    
    private void checkMethod(String methodName, Method method) {
        if (method == null) {
            throw new ExpressionComputeException("method not exist,[methodName]=" + methodName);
        }
    }

    /**
     * Returns true at the first ancestor whose text is "!"; otherwise it returns the passed-in
     * value unchanged.
     */
    private boolean setIsNot(boolean isNot, List<Tree> ancestors) {
        for (Tree t : ancestors) {
            if ("!".equals(t.getText())) {
                isNot = true;
                break;
            }
        }
        return isNot;
    }

    private MathResult translateResult(FelNode node, FelContext context) {
        MathResult mathResult = null;
        // A constant such as abc becomes a MathResult with one MiddleResult holding the node text;
        // any other node must evaluate to a MathResult, or the call fails.
        if (node instanceof ConstNode) {
            ConstNode constValue = (ConstNode) node;
            String value = constValue.getText();
            mathResult = new MathResult();
            MiddleResult middle = new MiddleResult();
            middle.setValue(value);
            mathResult.getMiddleResults().add(middle);
        } else {
            Object left = TolerantFunction.eval(context, node);
            if (!(left instanceof MathResult)) {
                throw new ExpressionComputeException("不合法的函数调用");
            }
            mathResult = (MathResult) left;
        }
        return mathResult;
    }
    
    private Object operate(MathResult leftResult, Method method, Object[] args, boolean isNot, FelLogicContext context) {
        String methodName = method.getName();
        
        // Only the method name chooses the branch: contains yields a LogicResult, and any other
        // name yields a MathResult of transformed values.
        if ("contains".equals(methodName)) {
            return invokeLogic(leftResult, method, args, isNot, context);
        }
        return invokeMath(leftResult, method, args);
    }
    
    private LogicResult invokeLogic(MathResult leftResult, Method method, Object[] arguments, boolean isNot, FelLogicContext context) {
        LogicResult logicResult = new LogicResult();
        List<Set<RecordInfo>> ruleRecordPair = logicResult.getRuleRecordPair();
        boolean result = false;
        Object rightObject = arguments[0];
        MathResult rightResult = null;
        
        long start = System.currentTimeMillis();
        // A MathResult argument means every left value is tested against every right value in
        // parallel; any other argument is applied unchanged to each left value on this thread.
        if (rightObject instanceof MathResult) {
            int size = leftResult.getMiddleResults().size();
            int shard = context.getThreadPoolSize();
            // Slice length rounds up: 10 left values on 4 threads gives 10/4+1 = 3, so the slices
            // are [0,3), [3,6), [6,9) and [9,10). With 3 values on 4 threads, one slice holds all
            // 3. A limit of 1000 on 4 threads allows 250 hits per task.
            int shardNum = size < shard ? size : size / shard + ONE;
            int shardCount = context.getLimitComputeSize() / shard;
            List<Future> fList = new ArrayList<Future>();
            
            List<MiddleResult> shardMiddleResult = null;
  
            rightResult = (MathResult)rightObject;
            
            log.info("---------FunctionCall operation take left size :" + leftResult.getMiddleResults().size());
            log.info("---------FunctionCall operation take right size :" + rightResult.getMiddleResults().size());
            
            // At most shard tasks are submitted. The loop stops once a slice ends at size, so an
            // empty left list still submits one task over an empty slice.
            for (int i = 1; i <= shard; i++) {
                int shardStart = (i - 1) * shardNum;
                int shardEnd =  i * shardNum;
                shardEnd = setShardEnd(size, shardEnd);
                // subList views share the left list, so that list must not change until every
                // future has been read; it is cleared only after that.
                shardMiddleResult = leftResult.getMiddleResults().subList(shardStart, shardEnd);
                
                fList.add(context.getThreadPool().submit(new FunctionCallTask(shardMiddleResult, rightResult.getMiddleResults(), ruleRecordPair, method, isNot, shardCount)));
               
                if (shardEnd == size) {
                    break;
                }
            }
            
            // Waiting on every future makes the shared ruleRecordPair complete before it is
            // returned. A task that is interrupted or throws is logged and counts as false.
            for (Future f : fList) {
                try {
                    Boolean fResult = (Boolean)f.get();
                    result = setResult(result, fResult);
                } catch (InterruptedException e) {
                    log.error("================FunctionCallTask get result error========================", e);
                } catch (ExecutionException e) {
                    log.error("================FunctionCallTask get result error========================", e);
                }
            }
            // Both operand lists are emptied once they have been consumed.
            leftResult.getMiddleResults().clear();
            leftResult = null;
            rightResult.getMiddleResults().clear();
            rightResult = null;
        } else {
            // Each left value is tested with the original arguments, with a new MiddleResult as
            // the right side.
            result = updateResult(leftResult, method, arguments, isNot, ruleRecordPair, result);
            leftResult.getMiddleResults().clear();
            leftResult = null;
        }
        // isNot has already inverted each element's test inside execLogic; this inverts the
        // combined result once more.
        logicResult.setResult(isNot ? !result : result);
        
        log.info("---------FunctionCall operation end, spend time :" + (System.currentTimeMillis() - start) + " ms");
        return logicResult;
    }

    /**
     * Keeps testing after the first hit, so every matching left value can add its record set.
     * Returns true if any value matched, otherwise the passed-in result.
     */
    private boolean updateResult(MathResult leftResult, Method method, Object[] arguments, boolean isNot,
            List<Set<RecordInfo>> ruleRecordPair, boolean result) {
        MiddleResult right = new MiddleResult();
        for (MiddleResult left : leftResult.getMiddleResults()) {
            if (execLogic(ruleRecordPair, left, right, method, arguments, isNot)) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * ORs one task's outcome into the running result.
     */
    private boolean setResult(boolean result, Boolean fResult) {
        if (fResult) {
            result = true;
        }
        return result;
    }
    
    /**
     * Clamps the last slice's end to the list size; for example, 12 becomes 10 when there are 10
     * values.
     */
    private int setShardEnd(int size, int shardEnd) {
        if (shardEnd > size) {
            shardEnd = size;
        }
        return shardEnd;
    }
    
    /**
     * Tests one slice of left values against all right values and appends matching record sets to
     * the list shared by every task of one call.
     */
    public class FunctionCallTask implements Callable<Boolean> {
        private List<MiddleResult> leftValues;
        private List<MiddleResult> rightValues;
        private List<Set<RecordInfo>> ruleRecordPair;
        private Method method;
        private boolean isNot;
        private int shardCount;
        
        public FunctionCallTask(List<MiddleResult> leftValues, List<MiddleResult> rightValues, List<Set<RecordInfo>> ruleRecordPair, Method method, boolean isNot, int count) {
            this.leftValues = leftValues;
            this.rightValues = rightValues;
            this.ruleRecordPair = ruleRecordPair;
            this.method = method;
            this.isNot = isNot;
            this.shardCount = count;
        }

        @Override
        public Boolean call() throws Exception {
            log.info("---------FunctionCallTask start,task :" + Thread.currentThread().getName() + ",shardCount: " + shardCount);
            long start = System.currentTimeMillis();
            boolean result = false;
            // Counts only successful matches. The counter is local to this task, so the shardCount
            // limit applies per task, not across tasks.
            AtomicInteger count = new AtomicInteger();
            outer:
            for (MiddleResult left : leftValues) {
                for (MiddleResult right : rightValues) {
                    // Any single match makes the task's result true, even if the limit later stops
                    // the loop.
                    if (whetherSatify(left, right, count)) {
                        result = true;
                    }
                    // stop the whole task once the shard limit is reached
                    if (count.get() >= shardCount) {
                        log.warn("=======================FunctionCallTask result count too many================================");
                        break outer;
                    }
                }
            }
            log.info("---------FunctionCallTask end, spend time :" + (System.currentTimeMillis() - start) + " ms");
            return result;
        }

        /**
         * Each right value string becomes the single argument, so left abc with right b calls
         * "abc".contains("b"). Holding the lock also keeps appends to the shared ruleRecordPair
         * from overlapping.
         */
        private boolean whetherSatify(MiddleResult left, MiddleResult right, AtomicInteger count) {
            synchronized(lock) {
                String rightValue = right.getValue();
                if (execLogic(ruleRecordPair, left, right, method, new Object[]{rightValue}, isNot)) {
                    count.incrementAndGet();
                    return true;
                }
                return false;
            }
        }
    }
    
    /**
     * Returns true when the test (inverted if isNot is set) holds and either both sides have no
     * records or a new record set was appended. A test that holds but has conflicting records
     * returns false, and evaluation failures are logged and count as false.
     */
    private boolean execLogic(List<Set<RecordInfo>> ruleRecordPair, MiddleResult left, MiddleResult right, Method method, Object[] arguments,
            boolean isNot) {
        
        String leftValue = left.getValue();
        Set<RecordInfo> leftPair = left.getPair();
        Set<RecordInfo> rightPair = right.getPair();
        
        try {
            boolean result = setResult(method, arguments, isNot, leftValue);
            if (!result) {
                return false;
            }
            // When neither side has records, the match stands but nothing is recorded.
            if (leftPair.isEmpty() && rightPair.isEmpty()) {
                return true;
            }
            int sizeBefore = ruleRecordPair.size();
            addRuleRecordPair(ruleRecordPair, leftPair, rightPair);
            // An unchanged size means addRuleRecordPair rejected the two sets as conflicting.
            if (ruleRecordPair.size() == sizeBefore) {
                return false;
            }
        } catch (ExpressionComputeException e) {
            log.error(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * With one side empty, the other set itself is added, not a copy. With both non-empty, a new
     * merged set is added only if isSatify allows it; for example, {A} and {B} from different
     * rules give {A, B}.
     */
    private void addRuleRecordPair(List<Set<RecordInfo>> ruleRecordPair, Set<RecordInfo> leftPair,
            Set<RecordInfo> rightPair) {
        if (leftPair.isEmpty()) {
            ruleRecordPair.add(rightPair);
        } else if (rightPair.isEmpty()) {
            ruleRecordPair.add(leftPair);
        } else {
            Set<RecordInfo> pair = null;
            if (isSatify(leftPair, rightPair)) {
                pair = new HashSet<RecordInfo>();
                pair.addAll(leftPair);
                pair.addAll(rightPair);
                ruleRecordPair.add(pair);
            }
        }
    }

    /**
     * Applies isNot to one element's test: with isNot set, a false "abc".contains("x") becomes
     * true.
     */
    private boolean setResult(Method method, Object[] arguments, boolean isNot, String leftValue) {
        boolean result = false;
        if (isNot) {
            result = !evalLogic(leftValue, method, arguments);
        } else {
            result = evalLogic(leftValue, method, arguments);
        }
        return result;
    }
    
    /**
     * Two record sets are compatible unless they hold unequal records for the same rule id.
     * Records of different rules never conflict, and an empty set is compatible with any set.
     */
    private boolean isSatify(Set<RecordInfo> leftPair, Set<RecordInfo> rightPair) {
        for (RecordInfo leftR : leftPair) {
            for (RecordInfo rightR : rightPair) {
                if (leftR.getRule().getId().equals(rightR.getRule().getId())) {
                    if (!leftR.equals(rightR)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
    
    /**
     * Any failure, including a return that is not a boolean, is rethrown as
     * ExpressionComputeException with the method name.
     */
    private boolean evalLogic(Object leftObject, Method method, Object[] arguments) {
        boolean result;
        try {
            result = (boolean)method.invoke(leftObject, arguments);
        } catch (Exception e) {
            throw new ExpressionComputeException("函数执行失败，函数名称：" + method.getName());
        }
        return result;
    }

    
    /**
     * Produces one output value for each left value whose call succeeds, each keeping that value's
     * records; the left list is emptied afterwards.
     */
    private MathResult invokeMath(MathResult left, Method method, Object[] arguments) {
        MathResult mathResult = new MathResult();
        List<MiddleResult> middleResults = mathResult.getMiddleResults();
        List<MiddleResult> leftValues = left.getMiddleResults();
        for (MiddleResult leftResult : leftValues) {
            execMath(leftResult, method, arguments, middleResults);
        }
        left.getMiddleResults().clear();
        left = null;
        return mathResult;
    }
    
    /**
     * A value whose call fails is logged and dropped, so the output can be shorter than the input.
     */
    private void execMath(MiddleResult leftResult, Method method, Object[] arguments, List<MiddleResult> middleResults) {
        try {
            String leftValue = leftResult.getValue();
            MiddleResult newMiddleResult = new MiddleResult();
            newMiddleResult.setValue(evalMath(leftValue, method, arguments));
            newMiddleResult.getPair().addAll(leftResult.getPair());
            middleResults.add(newMiddleResult);
        } catch (ExpressionComputeException e) {
            log.error(e.getMessage());
        }
    }
    
    /**
     * The return value must be a String and is passed through ExpressionUtil.wrapString. A
     * non-String return or any reflective failure becomes ExpressionComputeException.
     */
    private String evalMath(Object leftObject, Method method, Object[] arguments) {
        String result;
        try {
            Object res = method.invoke(leftObject, arguments);
            result = ExpressionUtil.wrapString((String)res);
        } catch (Exception e) {
            throw new ExpressionComputeException("函数执行失败，函数名称：" + method.getName());
        }
        return result;
    }
    
    /**
     * checkMethod treats a null return from this lookup as "no such method".
     */
    private Method findMethod(Class<?> type, String name, Class<?>[] parameterTypes) {
        return ReflectUtil.findMethod(type, name, parameterTypes);
    }
}
