<?php
// Stand-in for the app's backend, which can't be had here (not the real server): the helpers
// that every endpoint file shares. The data lives in stubs/state.json, copied from
// stubs/seed.json on first use and written back as calls change it; delete it to start over.
// Each endpoint defines FAIL, the shape of its failure reply, before requiring this file.

const STATE_FILE = __DIR__ . '/../state.json';
const SEED_FILE = __DIR__ . '/../seed.json';
const MIN_APP_VERSION = '1.0';
const DIALER_PASSWORD = 'PASSWORD_PLACEHOLDER';

function state()
{
    if (!file_exists(STATE_FILE)) {
        copy(SEED_FILE, STATE_FILE);
    }
    return json_decode(file_get_contents(STATE_FILE), true);
}

function save($state)
{
    file_put_contents(STATE_FILE, json_encode($state, JSON_PRETTY_PRINT | JSON_UNESCAPED_SLASHES));
}

function reply($data)
{
    header('Content-Type: application/json');
    echo json_encode($data, JSON_UNESCAPED_SLASHES);
    exit;
}

function fail($msg)
{
    switch (FAIL) {
        case 'login':
            reply(['response' => ['status' => false, 'msg' => $msg]]);
        case 'flat':
            reply(['status' => false, 'msg' => $msg]);
        default:
            reply(['status' => false, 'response' => ['msg' => $msg]]);
    }
}

function param($name)
{
    return trim($_POST[$name] ?? '');
}

function now()
{
    return date('Y-m-d H:i:s');
}

// The caller's user record, checked against its own password, or against the dialer's fixed
// one for the dialer's endpoints; any other caller gets the endpoint's failure reply.
function user($state, $password = null)
{
    $name = param('username');
    $user = $state['users'][$name] ?? null;
    if ($user === null || param('password') !== ($password ?? $user['password'])) {
        fail('Invalid Username or Password');
    }
    if ($user['blocked']) {
        fail('Blocked');
    }
    return $user + ['username' => $name];
}

// Replies to a signed-in caller with one list of the data set.
function rows($key)
{
    $state = state();
    user($state);
    reply(['status' => true, 'response' => $state[$key]]);
}

// The IMEI posted, once it names a known device, or the endpoint's failure reply.
function device($state)
{
    if (!isset($state['devices'][param('imei')])) {
        fail('Device Not Found');
    }
    return param('imei');
}

// The renewal record with the posted usercode, by index, or the endpoint's failure reply.
function renewal($state)
{
    foreach ($state['renewals'] as $i => $record) {
        if ($record['usercode'] === param('usercode')) {
            return $i;
        }
    }
    fail('Unknown Customer');
}
