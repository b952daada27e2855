<?php
// Backend stand-in (stubs/): signs a user in; refuses unknown users, wrong passwords, blocked
// users ("Blocked") and app versions below MIN_APP_VERSION ("Update Application").
define('FAIL', 'login');
require __DIR__ . '/lib.php';

user(state());
if (version_compare(param('app_version'), MIN_APP_VERSION, '<')) {
    fail('Update Application');
}
reply(['response' => ['status' => true, 'msg' => 'Login Successful']]);
