/*
 * Evaluates a Fel logical AND over two operand nodes, each of which must evaluate to a LogicResult
 * carrying sets of matched records. The left operand is evaluated first, and a false left
 * short-circuits. When any ancestor node is "!", the operands go through operateNotOr instead.
 * Otherwise operate combines the two record-set lists by pairing compatible sets, and the pairing
 * is split across the context's thread pool. The pool tasks all append to one output list under
 * the instance-wide lock.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.fel.function;

import com.greenpineyu.fel.context.FelContext;
import com.greenpineyu.fel.exception.EvalException;
import com.greenpineyu.fel.function.TolerantFunction;
import com.greenpineyu.fel.function.operator.And;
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
 * @ClassName: AndOper
 * @Description: 逻辑与运算
 */
public class AndOper extends And {
	
	private static final Logger log = LogManager.getLogger(AndOper.class);
    private static final int ONE = 1;
    private static final int CHILDREN_SIZE = 2;

    /**
     * Shared by every AndBuildRecordTask of this operator instance, so appends to the common
     * output list happen one at a time.
     */
    private Object lock = new Object();

    @Override
    public Object call(FelNode paramFelNode, FelContext paramFelContext) {
        List<FelNode> children = paramFelNode.getChildren();

        boolean isNot = false;

        // Negation is detected by scanning every ancestor for a node whose text is "!", not only
        // the direct parent.
        List<Tree> ancestors = paramFelNode.getAncestors();
        if (null != ancestors)
        {
            for (Tree ancestor : ancestors)
            {
                if ("!".equals(ancestor.getText()))
                {
                    isNot = true;
                    break;
                }
            }
        }

        // The operator needs exactly two children; any other count, or null, fails evaluation.
        if (children == null || children.size() != CHILDREN_SIZE) {
            throw new EvalException("传入参数数组为空或者参数个数不正确!");
        }
        else {
            try {
                LogicResult leftResult = translateResult(children.get(0), paramFelContext);
                // 如果左边已经为false，则结果已经为false，直接返回
                if (!leftResult.getResult()) {
                    return leftResult;
                }

                LogicResult rightResult = translateResult(children.get(ONE), paramFelContext);

                // !(A and B) ---> (!A or !B)
                if (isNot) {
                    LogicResult result = operateNotOr(leftResult, rightResult);

                    // The result from operateNotOr is inverted before it is returned.
                    result.setResult(!result.getResult());

                    return result;
                }

                // The cast needs the evaluation context to be a FelLogicContext, because it
                // supplies the thread pool and the size limits.
                return operate(leftResult, rightResult, (FelLogicContext) paramFelContext);

            } catch (ExpressionComputeException e) {
                // Rethrows with the operator's text appended, so nested failures name each
                // enclosing operator.
                throw new ExpressionComputeException(e.getMessage() + "，运算符：" + paramFelNode.getText());
            }
        }
    }

    private LogicResult translateResult(FelNode node, FelContext context) {
        // Each child is evaluated through TolerantFunction, and anything other than a LogicResult
        // is rejected as an invalid operand.
        Object result = TolerantFunction.eval(context, node);

        if (result instanceof LogicResult) {
            return (LogicResult) result;
        }
        else {
            throw new ExpressionComputeException("参与运算的操作数不合法");
        }
    }

    /**
     * @Description: 执行and运算
     * @param leftResult 左边表达式
     * @param rightResult 右边表达式
     * @param paramFelContext 计算上下文
     * @return 返回值
     */
    private LogicResult operate(LogicResult leftResult, LogicResult rightResult, FelLogicContext paramFelContext) {
        boolean leftOperate = leftResult.getResult();
        boolean rightOperate = rightResult.getResult();

        LogicResult logicResult = new LogicResult();

        List<Set<RecordInfo>> ruleRecordPair = logicResult.getRuleRecordPair();

        // 如果两边都为true，则为true；否则，任意一边为false或者两边都为false，则为false
        if (leftOperate && rightOperate) {
            // Two true operands with no records give a plain true result that carries no record
            // sets.
            if (leftResult.getRuleRecordPair().isEmpty() && rightResult.getRuleRecordPair().isEmpty()) {
                logicResult.setResult(true);

                return logicResult;
            }

            buildRuleRecordPair(leftResult, rightResult, ruleRecordPair, paramFelContext);

            // If both sides had records but no pair was compatible, the result keeps its default
            // false.
            if (!ruleRecordPair.isEmpty()) {
                logicResult.setResult(true);
            }
        }

        // The operand lists are emptied once their sets have been copied or merged into the new
        // result. Any holder of these operands sees them empty afterwards.
        leftResult.getRuleRecordPair().clear();
        leftResult = null;
        rightResult.getRuleRecordPair().clear();
        rightResult = null;

        return logicResult;
    }

    /**
     * @Description: 计算 (!A or !B)，任意一边为false即为true，并收集为true一边的记录
     */
    private LogicResult operateNotOr(LogicResult leftResult, LogicResult rightResult) {
        boolean leftOperate = leftResult.getResult();
        boolean rightOperate = rightResult.getResult();

        LogicResult logicResult = new LogicResult();

        List<Set<RecordInfo>> ruleRecordPair = logicResult.getRuleRecordPair();

        // The result is true when at least one side is false. The single merged set then holds the
        // records of whichever side was true. It is empty when both sides are false.
        if(!leftOperate || !rightOperate) {
        	logicResult.setResult(true);
        	Set<RecordInfo> pair = new HashSet<>();
        	if (leftOperate) {
        		for (Set<RecordInfo> leftPair : leftResult.getRuleRecordPair()) {
            		pair.addAll(leftPair);
            	}
        	}
        	if (rightOperate) {
        		for (Set<RecordInfo> rightPair : rightResult.getRuleRecordPair()) {
                	pair.addAll(rightPair);
            	}
        	}
        	ruleRecordPair.add(pair);
        }

        leftResult.getRuleRecordPair().clear();
        leftResult = null;
        rightResult.getRuleRecordPair().clear();
        rightResult = null;

        return logicResult;
    }

    
    /**
     * @Description: 计算笛卡尔积
     */
    private void buildRuleRecordPair(LogicResult leftResult, LogicResult rightResult, List<Set<RecordInfo>> ruleRecordPair, FelLogicContext paramFelContext) {
    	// When only one side has record sets, those sets are taken over unchanged and no pairing
    	// is done.
    	if (leftResult.getRuleRecordPair().isEmpty()) {
    		ruleRecordPair.addAll(rightResult.getRuleRecordPair());
    		return;
    	} else if (rightResult.getRuleRecordPair().isEmpty()) {
    		ruleRecordPair.addAll(leftResult.getRuleRecordPair());
    		return;
    	}
    	
    	log.info("---------and operation take left size :" + leftResult.getRuleRecordPair().size());
    	log.info("---------and operation take right size :" + rightResult.getRuleRecordPair().size());

        long begin = System.currentTimeMillis();
        List<Set<RecordInfo>> leftRuleRecordPair = leftResult.getRuleRecordPair();
        int leftSize = leftRuleRecordPair.size();
        int taskThreadSize = paramFelContext.getThreadPoolSize();
        // Slice length for the left list. For example, 10 left sets on 4 threads give 10/4+1 = 3,
        // so the slices are [0,3), [3,6), [6,9) and [9,10). With fewer sets than threads, one
        // slice takes the whole list.
        int count = leftSize < taskThreadSize ? leftSize : leftSize / taskThreadSize + 1;
        // Each task's cap on produced pairs. For example, a limit of 1000 on 4 threads gives each
        // task at most 250.
        int taskCount = paramFelContext.getLimitComputeSize() / taskThreadSize;
        List<Future> fList = new ArrayList<>();
        List<Set<RecordInfo>> leftRiList = null;
        for (int i = 1; i <= taskThreadSize; i++) {
        	int start = (i - 1) * count;
            int end = i * count;
            if (end > leftSize) {
            	end = leftSize;
            }
            leftRiList = leftRuleRecordPair.subList(start, end);
            fList.add(paramFelContext.getThreadPool().submit(new AndBuildRecordTask(ruleRecordPair, leftRiList, rightResult.getRuleRecordPair(), taskCount)));
            // Stops once the last slice reaches the end of the list, so no empty slices are
            // submitted.
            if (end == leftSize) {
            	break;
            }
        }
        // Blocks until every task finishes. A failed or interrupted task is only logged, so the
        // output keeps whatever pairs were added before the failure.
        for (Future f : fList) {
        	try {
				f.get();
			} catch (InterruptedException | ExecutionException e) {
				log.error("cause compte error.", e);
			}
        }
        
        log.info("---------and operation end, spend time :" + (System.currentTimeMillis() - begin) + " ms");
    }

    /**
     * This is an inner class, so it uses the enclosing operator's lock and logger. It pairs its
     * own slice of the left list with the whole right list.
     */
    public class AndBuildRecordTask implements Runnable {
        private List<Set<RecordInfo>> leftRecordPair;
        private List<Set<RecordInfo>> rightRecordPair;
        private int shardCount;
        private List<Set<RecordInfo>> ruleRecordPair;
        
        public AndBuildRecordTask(List<Set<RecordInfo>> ruleRecordPair, List<Set<RecordInfo>> leftRecordPair, List<Set<RecordInfo>> rightRecordPair, int count) {
        	this.leftRecordPair = leftRecordPair;
        	this.rightRecordPair = rightRecordPair;
        	this.shardCount = count;
        	this.ruleRecordPair = ruleRecordPair;
        }

        @Override
        public void run() {
        	log.info("---------AndBuildRecordTask start,task :" + Thread.currentThread().getName() + ",shardCount: " + this.shardCount);
            long begin = System.currentTimeMillis();
            
            int count = 0;
            A:
            for (Set<RecordInfo> leftPair : leftRecordPair) {
            	for (Set<RecordInfo> rightPair : rightRecordPair) {
            		count = incrementCount(leftPair, rightPair, count);
            		// The labelled break leaves both loops once this task has produced shardCount
            		// pairs, so the output size is bounded per task rather than overall.
            		if (count >= this.shardCount) {
            			log.warn("=======================" + AndBuildRecordTask.class.getSimpleName() + " result count too many================================");
            			break A;
            		}
            	}
            }

            log.info("---------" + AndBuildRecordTask.class.getSimpleName() + " end, spend time :" + (System.currentTimeMillis() - begin) + " ms");
        }

        /**
         * The count is local to the task and returned updated. It grows only when a pair is
         * compatible and its merged set has been appended to the shared list under the lock.
         */
        private int incrementCount(Set<RecordInfo> leftPair, Set<RecordInfo> rightPair, int count) {
        	if (isSatify(leftPair, rightPair)) {
    			synchronized (lock) {
    				count ++;
        			Set<RecordInfo> pair = new HashSet<>();
    				pair.addAll(leftPair);
    				pair.addAll(rightPair);
    				ruleRecordPair.add(pair);
    			}
			}
        	return count;
        }
    }


    /**
     * @param leftPair 左键值对
     * @param rightPair 右键值对
     * @Description: 判断两组记录能否组合，如果规则id相同但记录不同，则判断为false
     */
    private boolean isSatify(Set<RecordInfo> leftPair, Set<RecordInfo> rightPair) {
        for (RecordInfo leftR : leftPair) {
            for (RecordInfo rightR : rightPair) {
                // Two sets clash when they hold different records for the same rule id. For
                // example, records r1 and r2 both under rule X give false, while the same record
                // on both sides is allowed.
                if (leftR.getRule().getId().equals(rightR.getRule().getId()) && !leftR.equals(rightR)) {
                    return false;
                }
            }
        }
        return true;
    }
}
