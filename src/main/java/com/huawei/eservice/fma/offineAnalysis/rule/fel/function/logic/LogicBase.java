/*
 * Evaluates a binary comparison node in a FEL expression when each side may hold many values, each
 * tied to the set of source records it came from. call turns both children into MathResult lists
 * and then hands them to operate. operate splits the left list into shards and runs one
 * LogicComputeTask per shard on the context's thread pool. Each task compares its left values
 * against every right value through exec, which applies the subclass's check and eval and records
 * the matching record sets in the shared LogicResult.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.fel.function.logic;

import com.greenpineyu.fel.compile.SourceBuilder;
import com.greenpineyu.fel.context.FelContext;
import com.greenpineyu.fel.function.StableFunction;
import com.greenpineyu.fel.function.TolerantFunction;
import com.greenpineyu.fel.parser.ConstNode;
import com.greenpineyu.fel.parser.FelNode;
import com.huawei.eservice.fma.offineAnalysis.diagnose.RecordInfo;
import com.huawei.eservice.fma.offineAnalysis.exception.ExpressionComputeException;
import com.huawei.eservice.fma.offineAnalysis.exception.UnSupportedOperandException;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.FelLogicContext;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.bean.LogicResult;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.bean.MathResult;
import com.huawei.eservice.fma.offineAnalysis.rule.fel.bean.MiddleResult;
import com.huawei.eservice.fma.offineAnalysis.rule.operand.Operand;
import com.huawei.eservice.fma.offineAnalysis.utils.ExpressionUtil;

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
 * 抽象逻辑运算父类
 */
public abstract class LogicBase extends StableFunction {
  private final static Logger log = LogManager.getLogger(LogicBase.class);

  /**
   * A comparison node must have exactly two children, the left and right operands.
   */
  private final static int CHILDREN_SIZE = 2;
  private final static int ONE = 1;
  /**
   * One monitor per operator instance; every task of that instance takes it in whetherSatify.
   */
  private Object lock = new Object();

  @SuppressWarnings("rawtypes")
  @Override
  public Object call(FelNode node, FelContext context) {
    List<FelNode> children = node.getChildren();
    boolean isNot = false; // 父级节点中有"!"时，返回结果需要取反

    // 获取当前运算符的父级节点
    List<Tree> ancestors = node.getAncestors();
    // Any ancestor whose text is "!" sets isNot, not only the direct parent.
    if (null != ancestors) {
      for (Tree t : ancestors) {
        if ("!".equals(t.getText())) {
          isNot = true;
          break;
        }
      }
    }

    // Anything other than exactly two children is reported as a NullPointerException, before any
    // operand is evaluated.
    if (null == children || children.size() != CHILDREN_SIZE) {
      throw new NullPointerException("传入参数数组为空或者参数个数不正确!");
    }

    MathResult leftMathResult;
    MathResult rightMathResult;
    try {
      leftMathResult = translateResult(children.get(0), context);
      rightMathResult = translateResult(children.get(1), context);
      return this.operate(leftMathResult, rightMathResult, isNot, (FelLogicContext) context);
    } catch (ExpressionComputeException e) {
      // The exception is rethrown with the operator text appended, so the message shows which
      // comparison failed.
      throw new ExpressionComputeException(e.getMessage() + "，运算符："+node.getText());
    }
  }

  /**
   * 转换计算结果
   */
  private MathResult translateResult(FelNode node, FelContext context) {
    MathResult mathResult = null;
    // A constant becomes a MathResult with one MiddleResult that holds the literal text. Any other
    // node is evaluated, and its result must already be a MathResult.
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
        throw new ExpressionComputeException("参与运算的操作数不合法");
      }
      mathResult = (MathResult) left;
    }
    return mathResult;
  }

  /**
   * 根据子类运算符，逻辑运算
   */
  private LogicResult operate(MathResult left, MathResult right, boolean isNot,
      FelLogicContext context) {

    LogicResult logicResult = new LogicResult();
    List<Set<RecordInfo>> ruleRecordPair = logicResult.getRuleRecordPair();
    List<MiddleResult> leftValues = left.getMiddleResults();
    List<MiddleResult> rightValues = right.getMiddleResults();

    boolean result = false;
    long t1 = System.currentTimeMillis();
    log.info("---------logic operation take left size :" + leftValues.size());
    log.info("---------logic operation take right size :" + rightValues.size());

    int size = leftValues.size();
    int shard = context.getThreadPoolSize();
    // Shard length: with 10 left values and a pool size of 4, this gives 10/4+1 = 3, so the slices
    // are [0,3), [3,6), [6,9) and [9,10). With 3 values it gives 3, which is one slice.
    int shardNum = size < shard ? size : (size / shard) + 1;
    // The overall match limit is split evenly across the pool size: a limit of 1000 with 4 threads
    // lets each task stop after 250 matches. A limit below the pool size gives 0, and each task
    // then stops after its first comparison.
    int shardCount  = context.getLimitComputeSize() / shard;

    List<Future> fList = new ArrayList<Future>();
    List<MiddleResult> shardMiddleResult = null;

    for (int i = 1; i <= shard; i++) {
      int shardStart = (i - 1) * shardNum;
      int shardEnd = i * shardNum;
      if (shardEnd > size) {
        shardEnd = size;
      }

      // subList is a view of leftValues, so every task reads the caller's list.
      shardMiddleResult = leftValues.subList(shardStart, shardEnd);
      fList.add(context.getThreadPool()
          .submit(new LogicComputeTask(shardMiddleResult, rightValues,shardCount, ruleRecordPair, isNot)));

      // Stops once the last slice reaches the end. With an empty left list, one task is still
      // submitted with an empty slice.
      if (shardEnd == size) {
        break;
      }
    }
    // Waits for every task in turn. The overall result is true if any task found a match.
    for (Future f : fList) {
      try {
        Boolean fResult = (Boolean) f.get();
        if (fResult) {
          result = true;
        }
      } catch (InterruptedException e) {
        log.error("rule compute error.", e);
      } catch (ExecutionException e) {
        log.error("rule compute error.", e);
      }
    }

    log.info("---------logic operation end, spend time :" + (System.currentTimeMillis() - t1)+" ms");
    // The "!" flag is applied here to the combined result, and exec also applies it to each pair.
    logicResult.setResult(isNot ? !result : result);

    // 清除内存,gc
    left.getMiddleResults().clear();
    left = null;
    right.getMiddleResults().clear();
    right = null;

    return logicResult;
  }

  /**
   * 对一个分片的左操作数与全部右操作数进行比较，匹配数达到上限时停止
   */
  public class LogicComputeTask implements Callable<Boolean> {
    /**
     * Each task shares the whole right list and the ruleRecordPair list with the other tasks, and
     * gets its own slice of the left list.
     */
    private List<MiddleResult> leftResults;
    private List<MiddleResult> rightResults;
    private int shardCount;
    private List<Set<RecordInfo>> ruleRecordPair;
    private boolean isNot;

    public LogicComputeTask(List<MiddleResult> leftResult, List<MiddleResult> rightResult,
        int count , List<Set<RecordInfo>> ruleRecordPair, boolean isNot) {
      this.leftResults = leftResult;
      this.rightResults = rightResult;
      this.shardCount = count;
      this.ruleRecordPair = ruleRecordPair;
      this.isNot = isNot;
    }

    @Override
    public Boolean call() throws Exception {
      log.info("---------LogicComputeTask start,task :" + Thread.currentThread().getName()+",shardCount: "+ shardCount);
      long t1 = System.currentTimeMillis();
      boolean result = false;
      // Counts matching pairs within this task only, not across shards.
      AtomicInteger count = new AtomicInteger(0);

      outer:
      for (MiddleResult leftResult : leftResults) {
        for (MiddleResult rightResult : rightResults) {
          if (whetherSatify(leftResult, rightResult)) {
            result = true;
            count.incrementAndGet();
          }
          // The limit is checked after each comparison, so at most shardCount matches are added to
          // ruleRecordPair per task.
          if (count.get() >= shardCount) {
            log.warn("=======================LogicComputeTask result count too many================================");
            break outer;
          }
        }
      }
      log.info("---------LogicComputeTask end, spend time :" + (System.currentTimeMillis() - t1)+" ms");
      return result;
    }

    private boolean whetherSatify(MiddleResult leftResult, MiddleResult rightResult) {
      // Holding the instance lock around conversion and exec means only one task at a time adds to
      // the shared ruleRecordPair list.
      synchronized (lock) {
        Operand leftValue = ExpressionUtil.value2Operand(leftResult.getValue());
        Set<RecordInfo> leftPair = leftResult.getPair();

        Operand rightValue = ExpressionUtil.value2Operand(rightResult.getValue());
        Set<RecordInfo> rightPair = rightResult.getPair();

        if (LogicBase.this.exec(ruleRecordPair, leftValue, leftPair, rightValue, rightPair, isNot)) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * 运算符去执行逻辑
   * @param ruleRecordPair 关联记录存储
   * @param leftValue 左
   * @param leftPair 左，原始记录索引
   * @param rightValue 右
   * @param rightPair 右，原始记录索引
   * @param isNot 是否取反
   */
  private boolean exec(List<Set<RecordInfo>> ruleRecordPair, Operand leftValue,
      Set<RecordInfo> leftPair, Operand rightValue, Set<RecordInfo> rightPair, boolean isNot) {
    try {
      boolean result = checkAndEval(leftValue, rightValue);
      // 有"!"时取反
      result = isNot ? !result : result;
      // A match between two values that carry no source records returns true without adding
      // anything to ruleRecordPair.
      if (result) {
        // 静态数据不用管索引，直接返回结果
        if (leftPair.isEmpty() && rightPair.isEmpty()) {
          return true;
        }

        // 添加关联记录
        Set<RecordInfo> pair = new HashSet<>();
        // When only one side has records, that side's set is recorded. When both have records,
        // they are merged only if isSatify accepts them. Otherwise pair stays empty and the match
        // is dropped.
        if (leftPair.isEmpty()) {
          pair.addAll(rightPair);
        } else if (rightPair.isEmpty()) {
          pair.addAll(leftPair);
        } else if (isSatify(leftPair, rightPair)) {
          pair.addAll(leftPair);
          pair.addAll(rightPair);
        }

        if (pair.isEmpty()) {
          return false;
        }

        ruleRecordPair.add(pair);
        return true;
      }
    } catch (UnSupportedOperandException e) {
      log.error(e.getMessage());
    }
    return false;
  }

  /**
   * 判断是否可以关联
   */
  private boolean isSatify(Set<RecordInfo> leftPair, Set<RecordInfo> rightPair) {
    // Rejects the pairing when a left record and a right record belong to the same rule but are
    // different records. For example, left {A of rule 1} with right {B of rule 1} is rejected,
    // while right {A of rule 1, C of rule 2} is accepted.
    for (RecordInfo leftR : leftPair) {
      for (RecordInfo rightR : rightPair) {
        if (leftR.getRule().getId().equals(rightR.getRule().getId()) && !leftR.equals(rightR)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * 执行运算
   * @param left 左操作数
   * @param right 右操作数
   */
  private boolean checkAndEval(Operand left, Operand right) {
    // check runs first so that eval only sees operand types the subclass accepts.
    check(left, right);
    return eval(left, right);
  }

  /**
   * 参与运算的操作数需要满足条件，否则抛出异常
   * @param left 左操作数
   * @param right 右操作数
   */
  public abstract void check(Operand left, Operand right);

  /**
   * 逻辑相关的具体实现
   * @param left 左操作数
   * @param right 右操作数
   */
  public abstract boolean eval(Operand left, Operand right);

  @Override
  public SourceBuilder toMethod(FelNode parent, FelContext context) {
    // No source is built for compiled evaluation; the operator is used only through call.
    return null;
  }
}
