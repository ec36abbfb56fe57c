/*
 * Evaluates a two-operand or over LogicResult values that carry lists of record sets. call reads a
 * negation flag from any "!" ancestor and evaluates the left operand, returning it directly when
 * it is true; otherwise it evaluates the right operand. Without negation, operate keeps the record
 * sets of the true sides. Under negation, operateNotAnd combines two false sides by merging
 * compatible pairs of their record sets, using NotOrBuildRecordTask jobs on the context's thread
 * pool that share one output list guarded by the instance lock; call then flips the result.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.fel.function;

import com.greenpineyu.fel.context.FelContext;
import com.greenpineyu.fel.exception.EvalException;
import com.greenpineyu.fel.function.TolerantFunction;
import com.greenpineyu.fel.function.operator.Or;
import com.greenpineyu.fel.parser.FelNode;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.ExpressionComputeException;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.FelLogicContext;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.bean.LogicResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.antlr.runtime.tree.Tree;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Or operator over LogicResult operands; under a "!" ancestor the negated combination is built.
 */
public class OrOper extends Or {
    
    private static final Logger log = LogManager.getLogger(OrOper.class);
    
    /**
     * Added to size / shard so that slice lengths round up and the slices cover every left record
     * set.
     */
    private static final int ONE = 1;
    
    /**
     * An or node must have exactly two children.
     */
    private static final int CHILDREN_SIZE = 2;

    /**
     * Guards appends to the shared output list by this instance's NotOrBuildRecordTask jobs;
     * compatibility checks run outside it.
     */
    private Object lock = new Object();
    
    @Override
    public Object call(FelNode node, FelContext context) {
        List<FelNode> children = node.getChildren();
        boolean isNot = false;
        List<Tree> ancestors = node.getAncestors();
        if (null != ancestors) {
            for (Tree t : ancestors) {
                if ("!".equals(t.getText())) {
                    isNot = true;
                    break;
                }
            }
        }
        
        // Null children, or any count other than two, is rejected before either side is evaluated.
        if (children == null || children.size() != CHILDREN_SIZE) {
            throw new EvalException("传入参数数组为空或者参数个数不正确!");
        }
        
        try {
            LogicResult leftResult = translateResult(children.get(0), context);
            
            // A true left side is returned as is, without evaluating the right side and without
            // applying isNot.
            if (leftResult.getResult()) {
                return leftResult;
            }
            
            LogicResult rightResult = translateResult(children.get(1), context);
            // operateNotAnd's result is flipped here. Both sides false with no records gives true,
            // then false; compatible records give true, then false; records that never combine
            // give false, then true. A true right side is never set by operateNotAnd, so the flip
            // acts on LogicResult's initial value.
            if (isNot) {
                LogicResult result = operateNotAnd(leftResult, rightResult, (FelLogicContext)context);
                result.setResult(!result.getResult());
                return result;
            } else {
                return operate(leftResult, rightResult);
            }
        } catch (ExpressionComputeException e) {
            // The operator text is appended to the message of any evaluation failure.
            throw new ExpressionComputeException(e.getMessage() + "，运算符：" + node.getText());
        }
    }

    /**
     * Both operands must evaluate to a LogicResult; anything else is rejected.
     */
    private LogicResult translateResult(FelNode node, FelContext context) {
        Object result = TolerantFunction.eval(context, node);
        if (!(result instanceof LogicResult)) {
            throw new ExpressionComputeException("参与运算的操作数不合法");
        }
        return (LogicResult)result;
    }
    
    /**
     * Keeps every record set from the true sides as a separate alternative: a true left side with
     * [{A},{B}] gives [{A},{B}]. If no true side has records, a single empty set is kept. When both
     * sides are false, the result is never set to true and has no records. Both operand lists are
     * emptied afterwards.
     */
    private LogicResult operate(LogicResult left, LogicResult right) {
        boolean leftValue = left.getResult();
        boolean rightValue = right.getResult();
        
        LogicResult logicResult = new LogicResult();
        List<Set<RecordInfo>> ruleRecordPair = logicResult.getRuleRecordPair();
        if (leftValue || rightValue) {
            logicResult.setResult(true);
            if (leftValue) {
                for (Set<RecordInfo> leftPair : left.getRuleRecordPair()) {
                    ruleRecordPair.add(new HashSet<RecordInfo>(leftPair));
                }
            }
            if (rightValue) {
                for (Set<RecordInfo> rightPair : right.getRuleRecordPair()) {
                    ruleRecordPair.add(new HashSet<RecordInfo>(rightPair));
                }
            }
            if (ruleRecordPair.isEmpty()) {
                ruleRecordPair.add(new HashSet<RecordInfo>());
            }
        }
        
        left.getRuleRecordPair().clear();
        left = null;
        right.getRuleRecordPair().clear();
        right = null;
        return logicResult;
    }
    
    /**
     * Acts only when both sides are false. It reports true when neither side has records, or when
     * at least one combined record set is produced.
     */
    private LogicResult operateNotAnd(LogicResult left, LogicResult right, FelLogicContext context) {
        boolean leftValue = left.getResult();
        boolean rightValue = right.getResult();
        
        LogicResult logicResult = new LogicResult();
        List<Set<RecordInfo>> ruleRecordPair = logicResult.getRuleRecordPair();
        if (!leftValue && !rightValue) {
            if (left.getRuleRecordPair().isEmpty() && right.getRuleRecordPair().isEmpty()) {
                logicResult.setResult(true);
                return logicResult;
            }
            buildRuleRecordPair(left, right, ruleRecordPair, context);
            if (!ruleRecordPair.isEmpty()) {
                logicResult.setResult(true);
            }
        } 
        
        left.getRuleRecordPair().clear();
        left = null;
        right.getRuleRecordPair().clear();
        right = null;
        return logicResult;
    }

    /**
     * If one side has no record sets, the other side's sets are taken as they are. Otherwise each
     * left set is merged with each compatible right set; for example, [{A},{B}] and [{C}] can give
     * [{A,C},{B,C}].
     */
    private void buildRuleRecordPair(LogicResult left, LogicResult right,
            List<Set<RecordInfo>> ruleRecordPair, FelLogicContext context) {
        if (left.getRuleRecordPair().isEmpty()) {
            ruleRecordPair.addAll(right.getRuleRecordPair());
        } else {
            if (right.getRuleRecordPair().isEmpty()) {
                ruleRecordPair.addAll(left.getRuleRecordPair());
            } else {
                log.info("---------Not or operation take left size :" + left.getRuleRecordPair().size());
                log.info("---------Not or operation take right size :" + right.getRuleRecordPair().size());
                
                long start = System.currentTimeMillis();
                List<Set<RecordInfo>> leftRuleRecordPair = left.getRuleRecordPair();
                int size = leftRuleRecordPair.size();
                int shard = context.getThreadPoolSize();
                // 9 left sets on 4 threads gives 9/4+1 = 3, so the slices are [0,3), [3,6) and
                // [6,9). A limit of 1000 on 4 threads allows 250 merges per task.
                int shardNum = size < shard ? size : size / shard + ONE;
                int shardCount = context.getLimitComputeSize() / shard;
                List<Future> fList = new ArrayList<Future>();
                
                List<Set<RecordInfo>> shardRecordPair = null;
  
                // Each task reads its subList view of the left list and the whole right list, so
                // neither list may change until every future has been read.
                for (int i = 1; i <= shard; i++) {
                    int shardStart = (i - 1) * shardNum;
                    int shardEnd =  i * shardNum;
                    if (shardEnd > size) {
                        shardEnd = size;
                    }
                    shardRecordPair = leftRuleRecordPair.subList(shardStart, shardEnd);
                    fList.add(context.getThreadPool().submit(new NotOrBuildRecordTask(ruleRecordPair, shardRecordPair, right.getRuleRecordPair(), shardCount)));
                    if (shardEnd == size) {
                        break;
                    }
                }
                
                // Waiting on all futures makes ruleRecordPair complete before operateNotAnd checks
                // it. Failures are only logged, so a failed slice contributes whatever it appended
                // before failing.
                for (Future f : fList) {
                    try {
                        f.get();
                    } catch (InterruptedException e) {
                        log.error("================NotOrBuildRecordTask get result error========================", e);
                    } catch (ExecutionException e) {
                        log.error("================NotOrBuildRecordTask get result error========================", e);
                    }
                }
                log.info("---------Not or operation end, spend time :" + (System.currentTimeMillis() - start) + " ms");
            }
        }
    }
    
    /**
     * Merges one slice of left record sets with every right record set and appends each compatible
     * union to the shared output list.
     */
    public class NotOrBuildRecordTask implements Runnable {
        private List<Set<RecordInfo>> leftRecordPair;
        private List<Set<RecordInfo>> rightRecordPair;
        private int shardCount;
        private List<Set<RecordInfo>> ruleRecordPair;
        
        public NotOrBuildRecordTask(List<Set<RecordInfo>> ruleRecordPair, List<Set<RecordInfo>> leftRecordPair, List<Set<RecordInfo>> rightRecordPair, int count) {
            this.leftRecordPair = leftRecordPair;
            this.rightRecordPair = rightRecordPair;
            this.shardCount = count;
            this.ruleRecordPair = ruleRecordPair;
        }

        @Override
        public void run() {
            log.info("---------NotOrBuildRecordTask start,task :" + Thread.currentThread().getName() + ",shardCount: " + shardCount);
            long start = System.currentTimeMillis();
            // The count is local to this task, so the shardCount limit applies per task.
            int count = 0;
            outer:
            for (Set<RecordInfo> leftPair : leftRecordPair) {
                for (Set<RecordInfo> rightPair : rightRecordPair) {
                    count = incrementCount(leftPair, rightPair, count);
                    // stop the whole task once the shard limit is reached
                    if (count >= shardCount) {
                        log.warn("=======================AndBuildRecordTask result count too many================================");
                        break outer;
                    }
                }
            }
            log.info("---------NotOrBuildRecordTask end, spend time :" + (System.currentTimeMillis() - start) + " ms");
        }

        /**
         * isSatify runs without the lock; only building and appending the union is synchronized,
         * because the output list is shared. The count goes up by one only when a set is added.
         */
        private int incrementCount(Set<RecordInfo> leftPair, Set<RecordInfo> rightPair, int count) {
            if (isSatify(leftPair, rightPair)) {
                synchronized(lock) {
                    count++;
                    Set<RecordInfo> pair = new HashSet<RecordInfo>();
                    pair.addAll(leftPair);
                    pair.addAll(rightPair);
                    ruleRecordPair.add(pair);
                }
            }
            return count;
        } 
    }
    
    /**
     * Sets conflict only if they hold unequal records for the same rule id: {A of r1} and {B of
     * r1} conflict, while {A of r1} and {C of r2} merge.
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
}
