package com.lorreno.x.robot.phone.more.familymembermanager;

public class RoleInfo implements Comparable{

	public int roleId;
	public String roleName;
	
	public RoleInfo(int roleId, String roleName) {
		this.roleId = roleId;
		this.roleName = roleName;
	}
	
	@Override
	public int compareTo(Object another) {
		if(another instanceof RoleInfo) {
			RoleInfo s = (RoleInfo) another;
			// Orders RoleInfo objects by ascending roleId.
			// A non-RoleInfo argument always yields -1.
			return roleId>s.roleId?1:(roleId<s.roleId?-1:0);
		}else {
			return -1;
		}
	}
	

}
