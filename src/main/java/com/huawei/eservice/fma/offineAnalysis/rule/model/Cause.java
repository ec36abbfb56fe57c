/*
 * Models one diagnosable cause. Its id alone defines equality and hashing, and it also holds
 * display texts with En variants, a logic expression, and two lists of ModelVersion entries that
 * decide where the cause applies. valid combines them in a fixed order: a missing expression
 * rejects, any matching exclude entry rejects, an empty include list accepts, and otherwise
 * includeFilter needs one matching include entry. The nested ModelVersion normalizes its bounds
 * when they are set. It compares rule-style versions such as "V100R001C00SPC200" by plain string
 * order and dotted numeric versions through OfferingReleaseVersion.
 */
package com.huawei.eservice.fma.offineAnalysis.rule.model;

import com.huawei.eservice.fma.offineAnalysis.exception.VersionFormatErrorException;
import com.huawei.eservice.fma.offineAnalysis.rule.cache.RuleCache;
import com.huawei.eservice.fma.offineAnalysis.rule.expression.LogicExpression;
import com.huawei.eservice.fma.offineAnalysis.utils.MatcherUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Cause implements Serializable {
	private static final Logger log = LogManager.getLogger(Cause.class);
	private static final long serialVersionUID = 1L;
	/**
	 * Together with MAX_VERSION, these are the bounds a ModelVersion must carry (case and outer
	 * spaces ignored) for validMaxVersion to accept every numeric version.
	 */
	private static final String MIN_VERSION = "V100R001C00";
	private static final String MAX_VERSION = "V900R009C99SPCZZZ";
	private String id;
	private String groupId;
	private LogicExpression logicExpression;

	/**
	 * Both lists start empty, and the setters replace the list objects. An empty include list
	 * places no restriction in valid.
	 */
	private List<ModelVersion> includeVersionList = new ArrayList<ModelVersion>();
	private List<ModelVersion> excludeVersionList = new ArrayList<ModelVersion>();

	private Pheno pheno;
	private String solveVersion;
	private String solveState = "no";
	private String name;
	private String nameEn;
	private String cause;
	private String causeEn;
	private String action;
	private String actionEn;

	private String scriptPath;
	
	private List<String> collectItems;


	public Cause() {
	}

	public Cause(String id) {
		this.id = id;
	}
	public void addIncludeVersion(ModelVersion mv) {
		this.includeVersionList.add(mv);
	}

	public void addExcludeVersion(ModelVersion mv) {
		this.excludeVersionList.add(mv);
	}

	/**
	 * Example: an exclude entry for model "M" with bounds V100R001C00 to V100R002C00 rejects ("M",
	 * "V100R001C10") before any include entry is looked at.
	 */
	public boolean valid(String model, String version) {
		if (logicExpression == null)
			return false;

		for (ModelVersion modelVersion : this.excludeVersionList) {
			// A version of "--" is matched on model membership alone, and every version check is
			// skipped.
			if ("--".equals(version)) {
				if (modelVersion.containsModel(model)) {
					return false;
				}
			} else {
				// Exclude entries always use the rule-style string check, even when the version is
				// dotted and numeric.
				if (modelVersion.containsModel(model)
						&& modelVersion.validVersion(version)) {
					return false;
				}
			}

		}

		if (includeVersionList.isEmpty()) {
			return true;
		}

		return includeFilter(model, version);
	}

	/**
	 * The checks run in order for each entry and the first one that applies decides that entry. A
	 * full-range numeric rule accepts any numeric version. A Dorado V6 model with a numeric version
	 * is then judged only by range. Otherwise the rule-style string range is used.
	 */
	private boolean includeFilter(String model, String version) {
		for (ModelVersion modelVersion : this.includeVersionList) {
			if ("--".equals(version)) {
				if (modelVersion.containsModel(model)) {
					return true;
				}
			} else {
				// Example: with bounds "V100R001C00" and "V900R009C99SPCZZZ" and version "6.1.2",
				// this returns true without consulting the model-specific range.
				if (modelVersion.containsModel(model)
						&& modelVersion.validNumberVersion(version) && validMaxVersion(modelVersion)) {
					return true;
				}
				if (modelVersion.containsModel(model)&& modelVersion.validNumberVersion(version)&& modelVersion.vailDoradoV6Model(model)) {
					if (modelVersion.validateDoradoV6Version(version)) {
						return true;
					}
					// Skips the string check for this entry, so a numeric version that falls
					// outside the range cannot match here by string order. Later entries are still
					// tried.
					continue;
				}
				if (modelVersion.containsModel(model)
						&& modelVersion.validVersion(version)) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * The setters already uppercase and trim the bounds, so this amounts to an exact match against
	 * both constants.
	 */
	private boolean validMaxVersion(ModelVersion modelVersion) {
		return MIN_VERSION.equalsIgnoreCase(modelVersion.getFrom().trim()) && MAX_VERSION.equalsIgnoreCase(modelVersion.getTo().trim());
	}

	/**
	 * Builds the expression from its text using ruleCache. valid returns false until one of the
	 * two setters has supplied an expression.
	 */
	public void setLogicExpression(String logicExpressionParam,
			RuleCache ruleCache) {
		this.logicExpression = new LogicExpression(logicExpressionParam,
				ruleCache);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because getClass is compared, a subclass instance never equals a Cause. Two Causes whose
		// ids are both null are equal.
		if (getClass() != obj.getClass())
			return false;
		Cause other = (Cause) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public LogicExpression getLogicExpression() {
        return logicExpression;
    }

    public List<ModelVersion> getIncludeVersionList() {
        return includeVersionList;
    }

    public List<ModelVersion> getExcludeVersionList() {
        return excludeVersionList;
    }

    public Pheno getPheno() {
        return pheno;
    }

    public String getSolveVersion() {
        return solveVersion;
    }

    public String getSolveState() {
        return solveState;
    }

    public String getName() {
        return name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getCause() {
        return cause;
    }

    public String getCauseEn() {
        return causeEn;
    }

    public String getAction() {
        return action;
    }

    public String getActionEn() {
        return actionEn;
    }

    public String getScriptPath() {
        return scriptPath;
    }

    public List<String> getCollectItems() {
        return collectItems;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLogicExpression(LogicExpression logicExpression) {
        this.logicExpression = logicExpression;
    }

    public void setIncludeVersionList(List<ModelVersion> includeVersionList) {
        this.includeVersionList = includeVersionList;
    }

    public void setExcludeVersionList(List<ModelVersion> excludeVersionList) {
        this.excludeVersionList = excludeVersionList;
    }

    public void setPheno(Pheno pheno) {
        this.pheno = pheno;
    }

    public void setSolveVersion(String solveVersion) {
        this.solveVersion = solveVersion;
    }

    public void setSolveState(String solveState) {
        this.solveState = solveState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setCauseEn(String causeEn) {
        this.causeEn = causeEn;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionEn(String actionEn) {
        this.actionEn = actionEn;
    }

    public void setScriptPath(String scriptPath) {
        this.scriptPath = scriptPath;
    }

    public void setCollectItems(List<String> collectItems) {
        this.collectItems = collectItems;
    }

    @Override
    public String toString() {
        return "Cause(id=" + this.getId() + ", groupId=" + this.getGroupId() + ", logicExpression=" + this.getLogicExpression() + ", includeVersionList=" + this.getIncludeVersionList() + ", excludeVersionList=" + this.getExcludeVersionList() + ", pheno=" + this.getPheno() + ", solveVersion=" + this.getSolveVersion() + ", solveState=" + this.getSolveState() + ", name=" + this.getName() + ", nameEn=" + this.getNameEn() + ", cause=" + this.getCause() + ", causeEn=" + this.getCauseEn() + ", action=" + this.getAction() + ", actionEn=" + this.getActionEn() + ", scriptPath=" + this.getScriptPath() + ", collectItems=" + this.getCollectItems() + ")";
    }

	/**
	 * Holds a set of model names plus inclusive from/to bounds. Both bounds must be set before any
	 * version check, because the compare methods dereference them.
	 */
	public static final class ModelVersion implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * Example: "V100R001C00SPC200B010" matches. The setters then cut everything from the first
		 * "B" and then from the first "T", keeping "V100R001C00SPC200".
		 */
		private static final Pattern RULE_VERSION_PATTERN = Pattern.compile("^V\\d{3}R\\d{3}C\\d{2}((SPC|SPH)G?[\\dA-Z]+)*(B\\d+)*[Tt]*$");
		/**
		 * Requires one digit, a dot, one digit, then anything. "6.1.0" passes, while "10.0" fails
		 * and is treated as rule-style.
		 */
		private static final Pattern NUMBER_VERSION_PATTERN = Pattern.compile("^\\d{1}\\.\\d{1}.*");
		private static final Pattern DORADOV6_MODEL_PATTERN = Pattern.compile("^OceanStor\\sDorado\\s\\w+\\sV6$");
		private Set<String> modelSet = new HashSet<String>();
		private String from;
		private String to;

		public boolean validNumberVersion(String version) {
			return MatcherUtils.isMatch(version, NUMBER_VERSION_PATTERN);
		}

        public boolean vailDoradoV6Model(String model) {
          return MatcherUtils.isMatch(model, DORADOV6_MODEL_PATTERN);
        }

		/**
		 * Lookup is exact and case-sensitive. setModelList does not trim, so a list "A, B" stores
		 * " B", and a lookup of "B" is not found.
		 */
		public boolean containsModel(String model) {
			return modelSet.contains(model);
		}

		/**
		 * Example: " v100r001c00spc200b010 " becomes "V100R001C00SPC200" before both inclusive
		 * bounds are checked.
		 */
		public boolean validVersion(String version) {
			version = version.toUpperCase(Locale.ENGLISH).trim().split("B")[0].split("T")[0];
			return compareFrom(version) && compareTo(version);
		}
		/**
		 * Applies only when both bounds are dotted numbers. With rule-style bounds it returns
		 * false, which makes includeFilter skip the entry.
		 */
		boolean validateDoradoV6Version(String version) {
            if (this.from.contains(".")&&this.to.contains(".")){
              return new OfferingReleaseVersion (version).isInRange(this.from,this.to);
            }
            return false;
        }
		/**
		 * All comparisons use plain String order, so "V100R001C00SPC200" sorts after its base
		 * "V100R001C00". With an SPH bound, the version's SPC is read as SPH. With an SPC bound
		 * and an SPH version, the bases before those markers are compared, and on a tie only the
		 * first digit of each number is compared. Against from "...SPC200", the version
		 * "...SPH201" gives '2' <= '2' and passes, while "...SPH101" fails.
		 */
		private boolean compareFrom(String version) {
			boolean fromValue = false;
			String cVersion = "";
			if (from.contains("SPH")) {
				fromValue = version.replaceAll("SPC", "SPH").compareTo(from) >= 0;
			} else if (from.contains("SPC")) {
				String fromC = from.split("SPC")[0];
				if (version.contains("SPH")) {
					cVersion = version.split("SPH")[0];
					fromValue = cVersion.compareTo(fromC) >= 0;
					if (fromValue && fromC.equals(cVersion)) {
						String fromNumber = from.split("SPC")[1];
						String sphNumber = version.split("SPH")[1];
						fromValue = fromNumber.charAt(0) <= sphNumber.charAt(0);
					}
				} else {
					fromValue = version.compareTo(from) >= 0;
				}
			} else {
				// With a bound that has neither SPC nor SPH, a version containing "SPH0" is cut to
				// its base, so "V100R001C00SPH010" is compared as "V100R001C00".
				if (version.contains("SPH0")) {
					version = version.split("SPH")[0];
				}
				fromValue = version.compareTo(from) >= 0;
			}
			return fromValue;
		}

		/**
		 * Mirrors compareFrom using <= and the to bound. Against "V100R001C00SPC200", the version
		 * "V100R001C00SPH299" passes because '2' >= '2', while "V100R001C00SPH301" fails.
		 */
		private boolean compareTo(String version) {
			boolean toValue = false;
			String cVersion = "";
			if (to.contains("SPH")) {
				toValue = version.replaceAll("SPC", "SPH").compareTo(to) <= 0;
			} else if (to.contains("SPC")) {
				String toC = to.split("SPC")[0];
				if (version.contains("SPH")) {
					cVersion = version.split("SPH")[0];
					toValue = cVersion.compareTo(toC) <= 0;
					if (toValue && toC.equals(cVersion)) {
						String toNumber = to.split("SPC")[1];
						String sphNumber = version.split("SPH")[1];
						toValue = toNumber.charAt(0) >= sphNumber.charAt(0);
					}
				} else {
					toValue = version.compareTo(to) <= 0;
				}
			} else {
				if (version.contains("SPH0")) {
					version = version.split("SPH")[0];
				}
				toValue = version.compareTo(to) <= 0;
			}
			return toValue;
		}

		/**
		 * Adds to the existing set rather than replacing it. Entries are split on commas without
		 * trimming, and duplicates collapse.
		 */
		public void setModelList(String modelList) {
			String[] modelArr = modelList.split(",");
			for (String model : modelArr) {
				this.modelSet.add(model);
			}
		}

		public String getFrom() {
			return from;
		}

		public void setFrom(String from) {
			// The numeric test runs before trimming, so a leading space routes a numeric bound to
			// the rule-style branch, which then rejects it.
			if (NUMBER_VERSION_PATTERN.matcher(from).matches()) {
				from = from.toUpperCase(Locale.ENGLISH).trim();
				this.from = from;
			} else {
				from = from.toUpperCase(Locale.ENGLISH).trim();
				// A non-numeric bound must fit RULE_VERSION_PATTERN after uppercasing. Otherwise
				// VersionFormatErrorException is thrown and the field keeps its previous value.
				if (!RULE_VERSION_PATTERN.matcher(from).matches()) {
					throw new VersionFormatErrorException(
							"The format of the version is invalid:" + from);
				}
				this.from = from.split("B")[0].split("T")[0];
			}

		}

		public String getTo() {
			return to;
		}

		public List<String> getModelList() {
			List<String> modelList = new ArrayList<String>(modelSet);
			Collections.sort(modelList);
			return modelList;
		}

		public void setTo(String to) {
			// Uses the same normalization as setFrom: numeric bounds are kept whole, and
			// rule-style ones lose their B and T suffixes.
			if (NUMBER_VERSION_PATTERN.matcher(to).matches()) {
				to = to.toUpperCase(Locale.ENGLISH).trim();
				this.to = to;
			} else {
				to = to.toUpperCase(Locale.ENGLISH).trim();
				if (!RULE_VERSION_PATTERN.matcher(to).matches()) {
					throw new VersionFormatErrorException(
							"The format of the version is invalid:" + to);
				}
				this.to = to.split("B")[0].split("T")[0];
			}
		}

	}

}
